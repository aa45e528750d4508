/*
 * A final BlankBase subclass whose class loading registers it with Static under 24 and then runs
 * initStatics, which keeps no state. Its clears does nothing, and its text form is empty.
 */
package game;

public final class BlankLeaf extends BlankBase {
    public final String toString() {
        return "";
    }

    // The tables are built but never stored.
    public static void initStatics() {
        int[] menuKeys = new int[]{0, 1, 1, 72, 72, 27, 27};
        int[] imageIds = new int[]{0, 9, 9, 10, 10, 11, 11};
        int[] actionSets = new int[]{0, 0, 1, 0, 1, 0, 1};
        int[] captions = new int[]{0, 94, 114, 99, 109, 105, 119};
        int[] defaultCommands = new int[]{-1, 40, 49, 58, 67, 76, 85};
        int[] primarySource = new int[]{-1, 41, 50, 59, 68, 77, 86};
        int[] secondarySource = new int[]{-1, 42, 51, 60, 69, 78, 87};
    }

    static {
        // Registration runs before initStatics, so initStatics runs only after regClass has
        // returned.
        Static.regClass(24);
        initStatics();
    }

    public static void clears() {

    }
}
