/*
 * Static helpers: random numbers from one shared Random made in initStatics, length-prefixed byte
 * reads, string replace and split, grouped numbers, durations, and SMS or platform requests.
 * random is null after clears until initStatics runs again.
 */
package game;

import game.angelchip.nhquyet.main.ChipGameMidlet;

import java.io.DataInputStream;
import java.util.Random;

public final class Utils {
    private static Random random;

    static {
        Static.regClass(22);
        initStatics();
    }

    public static int randomInt(int bound) {
        return random.nextInt(bound);
    }

    /**
     * nextInt(14) gives 0 to 13, so the result runs from -7 to 6.
     */
    public static int randomOffset() {
        return -7 + random.nextInt(14);
    }

    /**
     * Reads a 4-byte big-endian length and then that many bytes. It returns null for a negative
     * length, for a length greater than available() reports, or on any exception.
     */
    public static byte[] readPrefixedBytes(Message input) {
        try {
            int length = input.reader().readInt();
            if (length < 0 || length > input.reader().available()) {
                return null;
            }
            byte[] data = new byte[length];
            input.reader().readFully(data);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] readPrefixedBytesOf(Message input) {
        try {
            int length = input.reader().readInt();
            if (length < 0 || length > input.reader().available()) {
                return null;
            }
            byte[] data = new byte[length];
            input.reader().readFully(data);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * There is no length check here; a negative length throws NegativeArraySizeException, which
     * the catch turns into null.
     */
    public static byte[] readPrefixedBytes(DataInputStream stream) {
        try {
            byte[] data = new byte[stream.readInt()];
            stream.readFully(data);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces matches from left to right, without overlap, by cutting the source after each one:
     * ("a.b.c", ".", "-") gives "a-b-c".
     */
    public static String replaceAll(String source, String search, String replacement) {
        StringBuffer result = new StringBuffer();
        int index;
        while ((index = source.indexOf(search)) != -1) {
            result.append(source.substring(0, index) + replacement);
            source = source.substring(index + search.length());
        }
        result.append(source);
        return result.toString();
    }

    /**
     * Puts a dot before every third digit from the right. For "-1234567" the sign is set aside,
     * and the dots go before the digits at distances 3 and 6 from the end, giving "-1.234.567".
     */
    public static String formatGroupedNumber(String str) {
        String result = "";
        String sign = "";

        if (str.equals("")) {
            return result;
        }
        if (str.charAt(0) == '-') {
            sign = "-";
            str = str.substring(1);
        }

        for (int i = str.length() - 1; i >= 0; i--) {
            if (((str.length() - 1) - i) % 3 == 0 && (str.length() - 1) - i > 0) {
                result = str.charAt(i) + "." + result;
            } else {
                result = str.charAt(i) + result;
            }
        }

        return sign + result;
    }

    public static void sendSms(String target, short port) {
        SmsDialog.show(target, "sms://" + port, new SoftCommand("", game.angelchip.nhquyet.main.Engine.getInstance(), 88827, null),
                new SoftCommand("", game.angelchip.nhquyet.main.Engine.getInstance(), 88828, null));
    }

    public static void openUrl(String url) {
        try {
            ChipGameMidlet.instance.platformRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This is in finally, so the MIDlet ends after the request whether or not the request
            // throws.
            ChipGameMidlet.instance.notifyDestroyed();
        }
    }

    /**
     * Carries seconds into minutes, minutes into hours and hours into days. 3725 gives "1h2'",
     * 90061 gives "1d1h", and 75 gives "01:15". The hour and day forms drop the smaller units.
     */
    public static String formatDuration(int seconds) {
        int minutes = 0;
        int hours = 0;
        int days = 0;

        if (seconds >= 60) {
            minutes = seconds / 60;
            seconds %= 60;
        }

        if (minutes >= 60) {
            hours = minutes / 60;
            minutes %= 60;
        }

        if (hours >= 24) {
            days = hours / 24;
            hours %= 24;
        }

        String result = "";
        if (days > 0) {
            result = result + days;
            result = result + "d";
            result = result + hours + "h";
        } else if (hours > 0) {
            result = result + hours;
            result = result + "h";
            result = result + minutes + "'";
        } else {
            result = result + (minutes > 9 ? minutes : "0" + minutes);
            result = result + ":";
            result = result + (seconds > 9 ? seconds : "0" + seconds);
        }

        return result;
    }

    /**
     * Always returns at least one element, and a trailing delimiter gives a trailing empty string:
     * ("a,b,", ",") gives "a", "b" and "".
     */
    public static String[] splitString(String source, String delimiter) {
        ObjectList parts = new ObjectList();
        int index = source.indexOf(delimiter);
        while (index >= 0) {
            parts.addElement(source.substring(0, index));
            source = source.substring(index + delimiter.length());
            index = source.indexOf(delimiter);
        }
        parts.addElement(source);

        String[] result = new String[parts.size()];
        if (parts.size() > 0) {
            for (int i = 0; i < parts.size(); i++) {
                result[i] = (String) parts.elementAt(i);
            }
        }

        return result;
    }

    public static void initStatics() {
        random = new Random();
    }

    public static void clears() {
        random = null;
    }
}
