package unnamed;

// A non-player character of the map.
public final class Creature {
    /**
     * GameWorld.findIndex matches on this to locate a character.
     */
    public int templateId;
    public int x;
    public int y;
    public int state;
}
