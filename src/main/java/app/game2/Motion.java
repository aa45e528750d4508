/*
 * Holds the position and step data of a moving sprite whose shape comes from SpriteFactory. The
 * first constructor records a start and a target point, with a horizontal step of a quarter of the
 * span and a fixed vertical step of 5, leaving mode at 0. The second places the sprite at one
 * point with mode 1. moveTo retargets it and sets mode 2.
 */
package app.game2;

public final class Motion {
    public int startX;
    public int startY;
    public int x;
    public int y;
    public int dx;
    public int dy;
    public int speed;
    public Sprite shape;
    public byte mode;
    public Effect effect;
    public boolean active = false;
    public long lastTick = 0L;

    public Motion(short speed, short shapeId, int startX, int startY, int x, int y) {
        this.speed = speed;
        this.shape = SpriteFactory.create(shapeId);
        this.startX = startX;
        this.startY = startY;
        this.x = x;
        this.y = y;
        // Arithmetic shift divides by 4 rounding down: start 100 and target 140 give 10, while a
        // span of -41 gives -11.
        this.dx = x - startX >> 2;
        this.dy = 5;
    }

    public Motion(short speed, short shapeId, int x, int y) {
        this.speed = speed;
        this.shape = SpriteFactory.create(shapeId);
        this.x = x;
        this.startX = x;
        this.y = y;
        this.startY = y;
        this.mode = 1;
    }

    public final void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
        // Steps are recomputed from the original start point, not from the previous target.
        this.dx = x - this.startX >> 2;
        this.dy = y - this.startY >> 2;
        this.mode = 2;
    }
}
