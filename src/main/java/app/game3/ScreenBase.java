/*
 * Constructor runs the inherited init; onReset is final and empty.
 */
package app.game3;

public class ScreenBase extends BaseState {



    public ScreenBase() {
        super.init();

    }


    @Override
    public String toString() {
        return "";
    }

    public final void onReset() {
    }
}
