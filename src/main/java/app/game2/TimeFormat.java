/*
 * Turns a count of seconds into a short text showing at most two units. Whole days give days and
 * hours, otherwise whole hours give hours and minutes, otherwise minutes and seconds are shown as
 * two-digit "mm:ss".
 */
package app.game2;

import java.util.Random;

public final class TimeFormat {
    static {
        Static.regClass(17);
        initStatics();
    }

    /**
     * Carries seconds into minutes, hours and days: 93784 gives 1 day 2 hours, "1d2h"; 3900 gives
     * "1h5'"; 75 gives "01:15"; 0 gives "00:00".
     */
    public static String formatDuration(int totalSeconds) {
        int minutes = 0;
        if (totalSeconds >= 60) {
            minutes = totalSeconds / 60;
            totalSeconds %= 60;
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
            result = result + days + "d" + hours + "h";
        } else if (hours > 0) {
            result = result + hours + "h" + minutes + "'";
        } else {
            // Pads minutes and seconds below 10 with a leading zero; both are already below 60
            // here.
            result = (result + (minutes > 9 ? minutes : "0" + minutes)) + ":";
            result = (result + (totalSeconds > 9 ? totalSeconds : "0" + totalSeconds));
        }
        return result;
    }

    public static void initStatics() {
        new Random();
    }

    public static void clears() {}
}
