/*
 * Formats a count of seconds as a short duration. A day or more gives days and hours, an hour or
 * more gives hours and minutes, and anything less gives zero-padded minutes and seconds.
 */
package app.game;

import java.util.Random;

public final class TimeFormat {
	static {
		Static.regClass(17);
		initStatics();
	}

	public static String formatDuration(int seconds) {
		int minutes = 0;
		if (seconds >= 60) {
			minutes = seconds / 60;
			seconds = seconds % 60;
		}
		int hours = 0;
		if (minutes >= 60) {
			hours = minutes / 60;
			minutes = minutes % 60;
		}
		int days = 0;
		if (hours >= 24) {
			days = hours / 24;
			hours = hours % 24;
		}
		// E.g. 90061 gives "1d1h", 3725 gives "1h2'", and 65 gives "01:05".
		String duration = "";
		if (days > 0) {
			duration += days;
			duration += "d";
			duration += hours + "h";
		} else {
			if (hours > 0) {
				duration += hours;
				duration += "h";
				duration += minutes + "'";
			} else {
				// Minutes and seconds are padded to two digits only in the under-an-hour form.
				if (minutes > 9) {
					duration += minutes;
				} else {
					duration += "0";
					duration += minutes;
				}
				duration += ":";
				if (seconds > 9) {
					duration += seconds;
				} else {
					duration += "0";
					duration += seconds;
				}
			}
		}
		return duration;
	}

	public static void initStatics() {
		// Creates a Random and keeps no reference to it.
		new Random();
	}

	/**
	 * Holds no state to clear.
	 */
	public static void clears() {}

}
