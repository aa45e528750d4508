/*
 * A BaseObject subtype that calls init on construction and whose reset does nothing.
 */
package app.trade3;

public class BaseItem extends BaseObject {

    public BaseItem() {
        super.init();
    }
    
    public final void reset() {
    }

    public String toString() {
        return "";
    }
}
