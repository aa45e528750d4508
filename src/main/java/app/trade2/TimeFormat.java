/*
 * Turns a count of seconds into a short text whose layout depends on the largest non-zero unit.
 */
package app.trade2;

import java.util.Random;

public final class TimeFormat {

	// Formats a duration given in seconds
	public static String formatDuration(int seconds) {
	    int minutes = 0;
	    int hours = 0;
	    int days = 0;
	    String result = "";

	    // Tính phút từ giây
	    if (seconds >= 60) {
	        minutes = seconds / 60;
	        seconds = seconds % 60;
	    }

	    // Tính giờ từ phút
	    if (minutes >= 60) {
	        hours = minutes / 60;
	        minutes = minutes % 60;
	    }

	    // Tính ngày từ giờ
	    if (hours >= 24) {
	        days = hours / 24;
	        hours = hours % 24;
	    }

	    // Hiển thị theo format
	    if (days > 0) {
	        result = result + days;
	        result = result + "d";
	        result = result + hours + "h";
	    } else if (hours > 0) {
	        result = result + hours;
	        result = result + "h";
	        result = result + minutes + "'";
	    } else {
	        if (minutes > 9) {
	            result = result + minutes;
	        } else {
	            result = result + "0" + minutes;
	        }
	        result = result + ":";
	        if (seconds > 9) {
	            result = result + seconds;
	        } else {
	            result = result + "0" + seconds;
	        }
	    }
	    return result;
	}

	static {
		// Registers the class with Static before initStatics runs.
		Static.regClass(17);
		initStatics();
	}

	public static void initStatics() {
		new Random();
		return;
	}
	
	public static void clears() {
	   return;
	}
}
