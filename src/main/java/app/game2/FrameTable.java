/*
 * A final actor type. When the class loads, it registers itself with Static under id 24 and then
 * runs initStatics. toString returns an empty string.
 */
package app.game2;

public final class FrameTable extends BaseActor {

    static {
        Static.regClass(24);
        initStatics();
    }

    public final String toString() {
        return "";
    }

    /**
     * Builds seven-entry parallel int arrays, where index 0 through 6 forms one column across all
     * seven. The arrays are held only in local variables of this method.
     */
    public static void initStatics() {
        int typeidx[] = new int[]{
            0, 1, 1, 72, 72, 27, 27
        };
        int startidx[] = new int[]{
            0, 9, 9, 10, 10, 11, 11
        };
        int endidx[] = new int[]{
            0, 0, 1, 0, 1, 0, 1
        };
        int fnum[] = new int[]{
            0, 94, 114, 99, 109, 105, 119
        };
        int idfo1[] = new int[]{
            -1, 40, 49, 58, 67, 76, 85
        };
        int idfo2[] = new int[]{
            -1, 41, 50, 59, 68, 77, 86
        };
        int idfo3[] = new int[]{
            -1, 42, 51, 60, 69, 78, 87
        };
    }

    public static void clears() {
    }
}
