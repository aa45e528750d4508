package unnamed;

// A modal dialog that owns the soft-key bar.
public final class SoftKeyBar {
    public Button leftButton;
    public Button centerButton;
    public Button rightButton;
}
