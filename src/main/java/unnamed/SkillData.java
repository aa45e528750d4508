package unnamed;

// What a skill is: its kind (2 a buff), its id, the buff it gives, and its levels.
public final class SkillData {
    public int id;
    /**
     * Session never makes a kind 2 skill the pending skill.
     */
    public int kind;
    public int buffId;
    public int templateId;
    public Level[] levels;

    public static final class Level {
        public int value;
    }
}
