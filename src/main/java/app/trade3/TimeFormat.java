package app.trade3;

import java.util.Random;

public final class TimeFormat {
	public TimeFormat() {
	}

	/**
	 * Takes seconds and drops smaller units once a larger one shows: 90061 gives "1d1h", 3725
	 * gives "1h2'" and 125 gives "02:05".
	 */
	public static String formatDuration(int i) {
		String s = "";
		int j = 0;
		if (i >= 60) {
			j = i / 60;
			i %= 60;
		}
		int k = 0;
		if (j >= 60) {
			k = j / 60;
			j %= 60;
		}
		int l = 0;
		if (k >= 24) {
			l = k / 24;
			k %= 24;
		}
		if (l > 0)
			return "" + s + l + "d" + k + "h";
		if (k > 0)
			return "" + s + k + "h" + j + "\'";
		s = j <= 9 ? s + "0" + j : s + j;
		s += ":";
		s = i <= 9 ? s + "0" + i : s + i;
		return s;
	}
	public static void initStatics() {
		new Random();
	}
	static {
		Static.regClass(17);
		initStatics();
	}
	public static void clearStatics() {
	}
}
