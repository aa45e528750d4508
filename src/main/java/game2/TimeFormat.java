package game2;

import java.util.Random;

public final class TimeFormat {

    static {
        Static.regClass(17);
        initStatics();
    }

    /**
     * Zero gives "00:00", and 65 gives "01:05". Minutes and seconds are zero-padded only in the
     * short form.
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

        // Minutes and seconds are dropped here: 90061 seconds gives "1d1h".
        if (days > 0) {
            result = new StringBuffer().append(result).append(days).toString();
            result = new StringBuffer().append(result).append("d").toString();
            result = new StringBuffer().append(result).append(hours).append("h").toString();
        } else if (hours > 0) {
            result = new StringBuffer().append(result).append(hours).toString();
            result = new StringBuffer().append(result).append("h").toString();
            result = new StringBuffer().append(result).append(minutes).append("'").toString();
        } else {
            if (minutes > 9) {
                result = new StringBuffer().append(result).append(minutes).toString();
            } else {
                result = new StringBuffer().append(result).append("0").append(minutes).toString();
            }
            result = new StringBuffer().append(result).append(":").toString();
            if (seconds > 9) {
                result = new StringBuffer().append(result).append(seconds).toString();
            } else {
                result = new StringBuffer().append(result).append("0").append(seconds).toString();
            }
        }
        return result;
    }

    public static void initStatics() {
        new Random();
    }

    public static void clears() {}
}
