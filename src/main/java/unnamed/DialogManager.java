package unnamed;

// The global modal overlay; while active it takes the left and right soft keys.
public final class DialogManager {
    private static DialogManager instance = new DialogManager();
    public boolean active;
    public Button dialog;
    public Button leftButton;
    public Button rightButton;

    public static DialogManager instance() {
        // One shared overlay: instance() never returns null.
        return instance;
    }
}
