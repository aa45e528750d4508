/*
 * Registers the class with Static under id 24 when it loads and runs initStatics; toString returns
 * an empty string and clears holds no state.
 */
package game2;

public final class ConstTable extends BaseItem
{
	/**
	 * Runs once when the class loads, before any other use of it.
	 */
	static
	{
		Static.regClass(24);
		initStatics();
	}

	public final String toString()
	{
		return "";
	}

	public static void initStatics()
	{
		int[] blockSizes = new int[] { 0, 1, 1, 3 * 24, 3 * 24, 9 * 3, 9 * 3 };
		int[] blockDivs = new int[] { 0, 9, 9, 10, 10, 11, 11 };
		int[] blockRotations = new int[] { 0, 0, 1, 0, 1, 0, 1 };

		int[] textureRows = new int[] { 0, 94, 114, 99, 109, 105, 119 };
		int[] resourceRows = new int[] { -1, 40, 49, 58, 67, 76, 85 };
		int[] spriteRows = new int[] { -1, 41, 50, 59, 68, 77, 86 };

		int[] frameRows = new int[] { -1, 42, 51, 60, 69, 78, 87 };
	}

	public static void clears()
	{
	}
}
