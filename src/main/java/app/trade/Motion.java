/*
 * Holds position and velocity for a sprite-backed moving object. The four-point constructor sets
 * velX to a quarter of the horizontal offset, a fixed velY of 5 and leaves state 0. The two-point
 * constructor starts at rest with state 1. moveTo retargets, recomputes both velocities from the
 * start point and sets state 2.
 */
package app.trade;

public final class Motion
{
    public int startX;
    public int startY;
    public int posX;
    public int posY;
    public int velX;
    public int velY;
    public int kind;
    public Sprite sprite;
    public byte state;
    public Renderer renderer;
    public boolean paused;
    public long startTime;
    
    public Motion(final short kind, final short spriteId, final int startX, final int startY, final int posX, final int posY) {
        this.paused = false;
        this.startTime = 0L;
        this.kind = kind;
        this.sprite = SpriteFactory.create(spriteId);
        this.startX = startX;
        this.startY = startY;
        this.posX = posX;
        this.posY = posY;
        // The arithmetic shift rounds toward negative infinity: an offset of 10 gives 2 but -10
        // gives -3.
        this.velX = posX - startX >> 2;
        this.velY = 5;
    }
    
    public Motion(final short kind, final short spriteId, final int posX, final int posY) {
        this.paused = false;
        this.startTime = 0L;
        this.kind = kind;
        this.sprite = SpriteFactory.create(spriteId);
        this.posX = posX;
        this.startX = posX;
        this.posY = posY;
        this.startY = posY;
        this.state = 1;
    }
    
    public final void moveTo(final int posX, final int posY) {
        this.posX = posX;
        this.posY = posY;
        // Velocities are measured from the original start, not the previous target.
        this.velX = posX - this.startX >> 2;
        this.velY = posY - this.startY >> 2;
        this.state = 2;
    }
}
