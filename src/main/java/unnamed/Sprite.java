package unnamed;

// An animated effect.
public final class Sprite {
    public final int id;

    public Sprite(int id) {
        this.id = id;
    }
}
