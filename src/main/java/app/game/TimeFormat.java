package app.game;

import java.util.Random;

public final class TimeFormat {
	static {
		Static.regClass(17);
		initStatics();
	}

	public static String formatDuration(int milisec) {
		int minutes = 0;
		if (milisec >= 60) {
			minutes = milisec / 60;
			milisec = milisec % 60;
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
				if (minutes > 9) {
					duration += minutes;
				} else {
					duration += "0";
					duration += minutes;
				}
				duration += ":";
				if (milisec > 9) {
					duration += milisec;
				} else {
					duration += "0";
					duration += milisec;
				}
			}
		}
		return duration;
	}

	public static void initStatics() {
		new Random();
	}

	public static void clears() {}

}
