/*
 * Pairs a sprite or player with a level profile, and getValue reads the cost at index.
 */
package game;

public final class MoveTarget
{
  public int index;
  public Creature sprite;
  public Player player;
  public LevelData profile;
  public boolean active;
  
  public final int getValue()
  {
    return this.profile.levels[this.index].cost;
  }
}
