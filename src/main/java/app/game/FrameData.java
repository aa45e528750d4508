package app.game;

public final class FrameData extends BaseMenu
{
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
		// The tables are built but not kept anywhere.
		int spriteIds[] = { 0, 1, 1, 72, 72, 27, 27 };
		int frameIndices[] = { 0, 9, 9, 10, 10, 11, 11 };
		int flipFlags[] = { 0, 0, 1, 0, 1, 0, 1 };
		int spriteXs[] = { 0, 94, 114, 99, 109, 105, 119 };
		int spriteYs[] = { -1, 40, 49, 58, 67, 76, 85 };
		int spriteWidths[] = { -1, 41, 50, 59, 68, 77, 86 };
		int spriteHeights[] = { -1, 42, 51, 60, 69, 78, 87 };
	}

	/**
	 * Nothing to reset, since initStatics keeps no state.
	 */
	public static void clears()
	{
	}
}
