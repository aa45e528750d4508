/*
 * Holds one skill slot; getCost reads levels[index].cost from the template, so index must be
 * within levels.
 */
package app.screen;

public final class SlotView {
  public int index;
  public Monster unit;
  public Player owner;
  public SkillTemplate template;
  public boolean enabled;

  public final int getCost() {
    return this.template.levels[this.index].cost;
  }
}
