package unnamed;

public final class Geometry {
    public static int abs(int value) {
        return value < 0 ? -value : value;
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        // Differences are kept in long so the squares don't overflow int: 50000 squared is 2.5
        // billion.
        long dx = x1 - x2;
        long dy = y1 - y2;
        // Truncated to int: a 3-4 offset gives 5, and 1-1 gives 1.
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    // the square of the given radius around x, y: {left, top, right, bottom}
    public static int[] area(int x, int y, int radius) {
        return new int[]{x - radius, y - radius, x + radius, y + radius};
    }
}
