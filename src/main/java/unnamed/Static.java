package unnamed;

import java.util.Vector;

// The registry of the classes whose static state is set up in a static block.
public final class Static {
    private static final Vector registered = new Vector();

    /**
     * Each id is kept only once, so registering the same id again does nothing.
     */
    public static void regClass(int id) {
        Integer key = new Integer(id);
        if (!registered.contains(key)) {
            registered.addElement(key);
        }
    }
}
