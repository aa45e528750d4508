package unnamed;

// A monster of the map; MAPS_INFO holds the maps that can be hunted (count: their level).
public final class MapData extends GameWorld {
    /**
     * Replaced as a whole by each world message and stays empty until the first one arrives.
     */
    public static MapData[] MAPS_INFO = new MapData[0];
    public int id;
    // hp left
    public int count;
    public int type;
    // a boss
    public boolean isActive;
    public int mode;
}
