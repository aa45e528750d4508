package unnamed;

// An effect on the player: skillInfo.id is the skill, skillInfo.templateId the buff; times in seconds.
public final class Buff {
    public SkillData skillInfo;
    public int duration;
    /**
     * Kept as int seconds, not the milliseconds of System.currentTimeMillis.
     */
    public int startTime;
}
