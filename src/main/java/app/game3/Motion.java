package app.game3;

/**
 * deltaX and deltaY are per-frame steps. state is 1 for fixed and 2 for moving.
 */
public final class Motion {

    public boolean done = false;
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public int deltaX;  // movement per frame (x)
    public int deltaY;  // movement per frame (y)
    public int kind;
    public Sprite sprite;
    public byte state;  // 1 = idle/fixed, 2 = moving
    public MotionListener listener;
    public long startTime = 0L;

    // Constructor: creates a new motion from start point to target with movement delta
    public Motion(short kind, short animId, int startX, int startY, int targetX, int targetY) {
        this.kind = kind;
        this.sprite = SpriteCache.get(animId);
        this.startX = startX;
        this.startY = startY;
        this.endX = targetX;
        this.endY = targetY;
        // Arithmetic shift rounds toward negative infinity, so a distance of -10 gives -3.
        this.deltaX = targetX - startX >> 2;  // a quarter of the distance
        // This constructor leaves state at 0, which is neither fixed nor moving.
        this.deltaY = 5;  // fixed vertical speed
    }

    // Constructor: creates a fixed (non-moving) sprite
    public Motion(short kind, short animId, int x, int y) {
        this.kind = kind;
        this.sprite = SpriteCache.get(animId);
        this.startX = x;
        this.endX = x;
        this.startY = y;
        this.endY = y;
        this.state = 1;  // fixed state
    }

    // Set target position for movement
    public final void setTarget(int targetX, int targetY) {
        this.endX = targetX;
        this.endY = targetY;
        // Deltas are measured from the start point, not the current position: start 0 and target
        // 100 give 25.
        this.deltaX = targetX - this.startX >> 2;
        this.deltaY = targetY - this.startY >> 2;
        this.state = 2;  // moving state
    }
}
