/*
 * Registers the class with Static under id 24 when it loads, then runs initStatics, which fills
 * seven-entry parallel int arrays; toString gives an empty string and clears does nothing.
 */
package app.trade;

public final class AnimationTable
		extends BaseEntity {

	public final String toString() {
		return "";
	}

	public static void initStatics() {
		int[] types = { 0, 1, 1, 72, 72, 27, 27 };
		int[] groups = { 0, 9, 9, 10, 10, 11, 11 };
		int[] variants = { 0, 0, 1, 0, 1, 0, 1 };
		int[] icons = { 0, 94, 114, 99, 109, 105, 119 };
		int[] firstFrames = { -1, 40, 49, 58, 67, 76, 85 };
		int[] secondFrames = { -1, 41, 50, 59, 68, 77, 86 };
		int[] thirdFrames = { -1, 42, 51, 60, 69, 78, 87 };
	}

	public static void clears() {
	}

	static {
		Static.regClass(24);
		initStatics();
	}
}
