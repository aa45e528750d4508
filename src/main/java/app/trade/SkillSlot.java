/*
 * getSkillCost reads the cost at position index of skillData.levels, so index must be within that
 * array.
 */
package app.trade;

public final class SkillSlot {
    public int index;
    public Monster target;
    public GameState2 owner;
    public SkillInfo skillData;
    public boolean active;

    public final int getSkillCost() {
        return skillData.levels[index].cost;
    }
}
