/*
 * Loading the class registers it through Static.regClass(24) and then runs initStatics, which
 * fills seven local int arrays; toString returns an empty string and clears has no body.
 */
package unnamed;

public final class FrameTable extends BaseNode {

    public final String toString() {
        return "";
    }

    public static void initStatics() {
        final int[] array0 = new int[]{0, 1, 1, 72, 72, 27, 27};
        final int[] array1 = new int[]{0, 9, 9, 10, 10, 11, 11};
        final int[] array2 = new int[]{0, 0, 1, 0, 1, 0, 1};
        final int[] array3 = new int[]{0, 94, 114, 99, 109, 105, 119};
        final int[] array4 = new int[]{-1, 40, 49, 58, 67, 76, 85};
        final int[] array5 = new int[]{-1, 41, 50, 59, 68, 77, 86};
        final int[] array6 = new int[]{-1, 42, 51, 60, 69, 78, 87};
    }

    public static void clears() {
    }

    static {
        Static.regClass(24);
        initStatics();
    }
}
