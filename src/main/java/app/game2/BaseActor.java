/*
 * Base actor: construction runs the inherited init; reset does nothing.
 */
package app.game2;

public class BaseActor extends BaseComponent {

    public BaseActor() {
        super.init();
    }

    public final void reset() {
    }

    public String toString() {
        return "";
    }
}
