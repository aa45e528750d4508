/*
 * Holds one skill of the player; isCoolingDown compares the milliseconds since lastCastTime with
 * cooldown.
 */
package unnamed;

// A skill the player has.
public final class Skill {
    public SkillData skillInfo;
    public int rangeX;
    public int rangeY;
    public long lastCastTime;
    public int cooldown;
    public boolean pending;

    public final boolean isCoolingDown() {
        return System.currentTimeMillis() - lastCastTime < cooldown;
    }
}
