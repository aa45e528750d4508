/*
 * Formats a count of seconds as a short string. It splits the count into days, hours, minutes and
 * seconds and keeps only the two largest units that apply. initStatics only creates a Random it
 * discards, and clears does nothing.
 */
package app.trade;

import java.util.Random;

public final class DurationFormat
{
    static {
        Static.regClass(17);
        initStatics();
    }
    
    /**
     * Examples: 90061 gives 1501 min and 1 s, then 25 h and 1 min, then 1 d and 1 h, printed as
     * "1d1h"; 3725 gives "1h2'"; 65 gives "01:05"; 0 gives "00:00".
     */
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
        // With days present, minutes and seconds are dropped.
        if (days > 0) {
            s = new StringBuffer().append(s).append(days).toString();
            s = new StringBuffer().append(s).append("d").toString();
            s = new StringBuffer().append(s).append(hours).append("h").toString();
        }
        else if (hours > 0) {
            s = new StringBuffer().append(s).append(hours).toString();
            s = new StringBuffer().append(s).append("h").toString();
            s = new StringBuffer().append(s).append(minutes).append("'").toString();
        }
        else {
            // Only the minutes:seconds form pads each part to two digits.
            if (minutes > 9) {
                s = new StringBuffer().append(s).append(minutes).toString();
            }
            else {
                s = new StringBuffer().append(s).append("0").append(minutes).toString();
            }
            s = new StringBuffer().append(s).append(":").toString();
            if (seconds > 9) {
                s = new StringBuffer().append(s).append(seconds).toString();
            }
            else {
                s = new StringBuffer().append(s).append("0").append(seconds).toString();
            }
        }
        return s;
    }
    
    public static void initStatics() {
        new Random();
    }
    
    public static void clears() {
    }
}
