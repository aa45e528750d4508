/*
 * Registers class 24 with Static on load and then runs initStatics, which builds seven-entry int
 * tables that share one index.
 */
package app.trade3;

public final class FrameTable extends BaseItem {
    static {
        Static.regClass(24);
        initStatics();
    }

    public final String toString() {
        return "";
    }

    public static void initStatics() {
        int[] imageIds = new int[] { 0, 1, 1, 72, 72, 27, 27 };
        int[] groupIds = new int[] { 0, 9, 9, 10, 10, 11, 11 };
        int[] flipFlags = new int[] { 0, 0, 1, 0, 1, 0, 1 };
        int[] offsets = new int[] { 0, 94, 114, 99, 109, 105, 119 };
        // Index 0 holds -1 in each of the three frame tables. Indexes 1 to 6 step by 9, starting
        // at 40, 41 and 42.
        int[] firstFrames = new int[] { -1, 40, 49, 58, 67, 76, 85 };
        int[] secondFrames = new int[] { -1, 41, 50, 59, 68, 77, 86 };
        int[] thirdFrames = new int[] { -1, 42, 51, 60, 69, 78, 87 };
    }

    public static void clears() {
    }
}
