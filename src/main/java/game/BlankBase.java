/*
 * A GameScene subclass that calls the parent's initialize when constructed and has an empty reset
 * and empty text.
 */
package game;

public class BlankBase extends GameScene {
    public BlankBase() {
        super.initialize();
    }

    public final void onReset() {
    }

    public String toString() {
        return "";
    }
}
