package unnamed;

// Holds a skill slot together with its monster or player target.
public final class TargetInfo {

    public SkillData skillData;
    public int slotIndex;
    public MapData targetMob;
    public GameWorld targetPlayer;
    public boolean isActive;

    /**
     * slotIndex must be a valid index into skillData.levels, or this throws.
     */
    public final int getCurrentValue() {
        return this.skillData.levels[this.slotIndex].value;
    }
}
