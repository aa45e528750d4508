/*
 * Holds a sprite's image, its fixed origin, its current position and a per-axis step equal to a
 * quarter of the offset from the origin. state is 1 after the at-origin constructor, 2 after
 * setPosition, and 0 otherwise.
 */
package game;

public final class Sprite {
    public int originX;
    public int originY;
    public int scrollX;
    public int scrollY;
    public byte state;
    public int x;
    public int y;
    public Animation animation;
    public boolean visible;
    public long timestamp;
    public int id;
    public ImageInfo image;

    /**
     * Starts away from the origin: scrollX is (x - originX) shifted right by 2, so origin 10 and x
     * 30 give 5. scrollY is fixed at 5 and state stays 0.
     */
    public Sprite(short id, short imageId, int originX, int originY, int x, int y) {
        this.visible = false;
        this.timestamp = 0L;
        this.id = id;
        this.image = ImageCache.get(imageId);
        this.originX = originX;
        this.originY = originY;
        this.x = x;
        this.y = y;
        this.scrollX = x - originX >> 2;
        this.scrollY = 5;
    }

    public Sprite(short id, short imageId, int x, int y) {
        this.visible = false;
        this.timestamp = 0L;
        this.id = id;
        this.image = ImageCache.get(imageId);
        this.originX = this.x = x;
        this.originY = this.y = y;
        this.state = 1;
    }

    // Steps are measured from the origin, which stays unchanged
    public final void setPosition(int x, int y) {
        // The arithmetic shift rounds toward negative infinity, so an offset of -5 gives -2.
        this.scrollX = x - this.originX >> 2;
        this.scrollY = y - this.originY >> 2;
        this.x = x;
        this.y = y;
        this.state = 2;
    }
}
