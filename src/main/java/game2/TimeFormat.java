/*
 * Formats a count of seconds as a short duration string: XdYh from one day up, XhY' from one hour
 * up, otherwise zero-padded mm:ss.
 */
package game2;

import java.util.Random;

public final class TimeFormat {

    static {
        Static.regClass(17);
        initStatics();
    }

    /**
     * Examples: 65 gives 01:05, 3725 gives 1h2', and 90061 gives 1d1h.
     */
    public static String formatTime(int seconds) {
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
        String result = "";

        if (days > 0) {
            result += days;
            result += "d";
            result += hours + "h";
        } else if (hours > 0) {
            result += hours;
            result += "h";
            result += minutes + "'";
        } else {
            // Below an hour, minutes and seconds are padded to two digits; in the larger formats
            // the smallest units are dropped.
            if (minutes > 9) {
                result += minutes;
            } else {
                result += "0" + minutes;
            }
            result += ":";
            if (seconds > 9) {
                result += seconds;
            } else {
                result += "0" + seconds;
            }
        }
        return result;
    }

    public static void initStatics() {
        new Random();
    }

    public static void clears() {}
}
