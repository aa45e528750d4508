package app.trade2;

public final class FrameTable extends BaseEntity
{

    public FrameTable()
    {
    }

    public final String toString()
    {
        return "";
    }
    static {Static.regClass(24); initStatics();}
    // The tables are built as locals and not kept.
    public static void initStatics()
    {
        // The seven arrays are parallel: index i in each belongs to one entry. Entry 0 holds zeros
        // and -1 markers, while entries 1 to 6 come in pairs.
        int[] frameIds = new int[] {
            0, 1, 1, 72, 72, 27, 27
        };
        int[] durations = new int[] {
            0, 9, 9, 10, 10, 11, 11
        };
        int[] flips = new int[] {
            0, 0, 1, 0, 1, 0, 1
        };
        int[] sprites = new int[] {
            0, 94, 114, 99, 109, 105, 119
        };
        int[] tops = new int[] {
            -1, 40, 49, 58, 67, 76, 85
        };
        int[] mids = new int[] {
            -1, 41, 50, 59, 68, 77, 86
        };
        int[] bottoms = new int[] {
            -1, 42, 51, 60, 69, 78, 87
        };
    }

    public static void clears()
    {
    }
}
