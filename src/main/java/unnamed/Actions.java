package unnamed;

// Where the player is: the current map and zone, and the maps it can go to.
public final class Actions {
    public static int currentMapId;
    public static int currentZoneId;
    // MapData entries: id the map, count its level
    public static ObjectList maps = new ObjectList();
    private static final Object stateLock = new Object();

    // asks the server for the world's state and waits up to a second for it
    public static void refresh() {
        synchronized (stateLock) {
            Client.getInstance().refresh();
            try {
                // Returns after at most a second whether or not stateReceived fired, and the
                // caller can't tell which.
                stateLock.wait(1000L);
            } catch (InterruptedException e) {
            }
        }
    }

    static void stateReceived() {
        synchronized (stateLock) {
            // Wakes every thread waiting in refresh.
            stateLock.notifyAll();
        }
    }

    // goes to the map of entry index
    public static void selectMap(int index) {
        // The index must be within maps, or elementAt throws.
        MapData map = (MapData) maps.elementAt(index);
        // -1 zone and position: any zone, anywhere.
        Client.getInstance().navigate(map.id, -1, -1, -1);
    }

    public static boolean isTown(int mapId) {
        return mapId == 1;
    }

    // maps where any zone will do
    public static boolean isAnyZone(int mapId) {
        return isTown(mapId);
    }
}
