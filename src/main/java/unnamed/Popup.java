package unnamed;

// A popup with a single command.
public final class Popup {
    /**
     * A single static slot: setting a popup replaces the previous one.
     */
    public static Popup current;
    public Button button;
}
