package unnamed;

// The dialog the server opens after the "hd9x" text.
public final class Dialog {
}
