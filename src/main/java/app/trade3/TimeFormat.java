/*
 * Turns a count of seconds into a short label: whole days and hours, else hours and minutes, else
 * zero-padded minutes and seconds, with lower units dropped.
 */
package app.trade3;

import java.util.Random;

public final class TimeFormat {
	public TimeFormat() {
	}

	public static String formatDuration(int seconds) {
		String s = "";
		int minutes = 0;
		if (seconds >= 60) {
			minutes = seconds / 60;
			seconds %= 60;
		}
		int hours = 0;
		if (minutes >= 60) {
			hours = minutes / 60;
			minutes %= 60;
		}
		int days = 0;
		if (hours >= 24) {
			days = hours / 24;
			hours %= 24;
		}
		if (days > 0)
			return "" + s + days + "d" + hours + "h";
		if (hours > 0)
			return "" + s + hours + "h" + minutes + "\'";
		// Reached only under one hour; for example, 125 seconds gives minutes 2 and seconds 5, so
		// "02:05".
		s = minutes <= 9 ? s + "0" + minutes : s + minutes;
		s += ":";
		s = seconds <= 9 ? s + "0" + seconds : s + seconds;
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
