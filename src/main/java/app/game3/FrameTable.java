/*
 * Screen type that registers with Static under id 24 when loaded; toString returns an empty string
 * and clears has nothing to reset.
 */
package app.game3;

public final class FrameTable extends ScreenBase {

    static {
        Static.regClass(24);
        initStatics();
    }

    public final String toString() {
        return "";
    }

    public static void initStatics() {
        int[] arr1 = new int[]{0, 1, 1, 72, 72, 27, 27};
        int[] arr2 = new int[]{0, 9, 9, 10, 10, 11, 11};
        int[] arr3 = new int[]{0, 0, 1, 0, 1, 0, 1};
        int[] arr4 = new int[]{0, 94, 114, 99, 109, 105, 119};
        int[] arr5 = new int[]{-1, 40, 49, 58, 67, 76, 85};
        int[] arr6 = new int[]{-1, 41, 50, 59, 68, 77, 86};
        int[] arr7 = new int[]{-1, 42, 51, 60, 69, 78, 87};
    }

    public static void clears() {
    }
}
