/*
 * BaseTask subtype that calls init on construction; onFrame does nothing.
 */
package unnamed;

public class BaseNode extends BaseTask {

    public final void onFrame() {
    }

    public BaseNode() {
        super.init();
    }

    public String toString() {
        return "";
    }
}
