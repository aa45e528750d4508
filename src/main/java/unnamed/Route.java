package unnamed;

// The points the escorted target walks through, and the one it has reached.
public final class Route {
    public int index;
    /**
     * Session sizes this array from the world message but leaves every entry 0.
     */
    public int[] points = new int[0];
}
