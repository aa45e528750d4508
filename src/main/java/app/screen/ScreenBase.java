/*
 * Base screen whose constructor runs the inherited init.
 */
package app.screen;

public class ScreenBase extends BaseScreen {

    public ScreenBase() {
        super.init();
    }

    public final void onShow() {
    }

    public String toString() {
        return "";
    }
}
