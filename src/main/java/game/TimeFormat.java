/*
 * Formats a count of seconds as a short duration string that shows only the two largest units.
 */
package game;

import java.util.Random;

public final class TimeFormat {
    static {
        Static.regClass(17);
        initStatics();
    }

    /**
     * Larger units are carried only when needed. Examples: 75 gives 01:15, 3725 gives 1h2' and
     * 90061 gives 1d1h. Below an hour both fields are padded to two digits; larger units are not
     * padded.
     */
    public static String formatDuration(int seconds) {
        int days = 0;
        int hours = 0;
        int mins = 0;

        // Convert raw seconds into hours/minutes/days if needed.
        if (seconds >= 60) {
            mins = seconds / 60;
            seconds = seconds % 60;
            if (mins >= 60) {
                hours = mins / 60;
                mins = mins % 60;
                if (hours >= 24) {
                    days = hours / 24;
                    hours = hours % 24;
                }
            }
        }

        String result = "";
        if (days > 0) {
            result += days + "d";
            result += hours + "h";
        } else if (hours > 0) {
            result += hours + "h";
            result += mins + "'";
        } else {
            result += (mins <= 9 ? "0" + mins : mins) + ":";
            result += seconds <= 9 ? "0" + seconds : seconds;
        }
        return result;
    }

    public static void initStatics() {
        new Random();
    }

    public static void clears() {}
}
