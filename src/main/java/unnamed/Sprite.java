package unnamed;

// An animated effect and the frame it shows.
public final class Sprite {
    public final int id;
    public int frame;

    public Sprite(int id) {
        this.id = id;
    }
}
