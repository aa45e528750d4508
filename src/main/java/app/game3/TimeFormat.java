package app.game3;

import java.util.Random;

public final class TimeFormat {

    static {
        Static.regClass(17);
        initStatics();
    }

    // Converts seconds to a human-readable time string (e.g. "2d5h", "1h30'", "05:30")
    public static String formatDuration(int totalSeconds) {
        // Compute minutes and seconds
        int minutes = 0;
        int seconds = totalSeconds;

        if (seconds >= 60) {
            minutes = seconds / 60;
            seconds %= 60;
        }

        // Compute hours and remaining minutes
        int hours = 0;
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes %= 60;
        }

        // Compute days and remaining hours
        int days = 0;
        if (hours >= 24) {
            days = hours / 24;
            hours %= 24;
        }

        // Build formatted time string
        String result = "";
        if (days > 0) {
            result = new StringBuffer().append(result).append(days).toString();
            result = new StringBuffer().append(result).append("d").toString();
            result = new StringBuffer().append(result).append(hours).toString();
            result = new StringBuffer().append(result).append("h").toString();
        } else {
            if (hours > 0) {
                result = new StringBuffer().append(result).append(hours).toString();
                result = new StringBuffer().append(result).append("h").toString();
                result = new StringBuffer().append(result).append(minutes).toString();
                result = new StringBuffer().append(result).append("'").toString();
            } else {
                if (minutes > 9) {
                    result = new StringBuffer().append(result).append(minutes).toString();
                } else {
                    result = new StringBuffer().append(result).append("0").toString();
                    result = new StringBuffer().append(result).append(minutes).toString();
                }
                result = new StringBuffer().append(result).append(":").toString();
                if (seconds > 9) {
                    result = new StringBuffer().append(result).append(seconds).toString();
                } else {
                    result = new StringBuffer().append(result).append("0").toString();
                    result = new StringBuffer().append(result).append(seconds).toString();
                }
            }
        }
        return result;
    }

    public static void initStatics() {
        // Creates and discards a Random; no state is kept.
        new Random();
    }

    public static void clears() {
    }
}
