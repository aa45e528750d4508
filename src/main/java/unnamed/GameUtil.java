/*
 * Static helpers used across the client: a process-wide Random made when the class loads, readers
 * for length-prefixed byte blocks, string replace, split, and number and duration formatting, plus
 * platform hand-offs for SMS and URLs. The Random lives in a static field, so the random helpers
 * need initStatics to have run and throw NullPointerException after clears.
 */
package unnamed;

import angelchip.nhquyet.main.GameCanvas;
import angelchip.nhquyet.main.GameMidlet;

import java.io.DataInputStream;
import java.util.Random;

public final class GameUtil {
    private static Random random;

    static {
        Static.regClass(22);
        initStatics();
    }

    /**
     * Returns 0 to max-1; max must be positive or Random.nextInt throws.
     */
    public static int randomInt(int max) {
        return random.nextInt(max);
    }

    public static int randomOffset() {
        // nextInt(14) yields 0..13, so the offset lies in -7..6.
        return -7 + random.nextInt(14);
    }

    /**
     * Reads an int length and then exactly that many bytes from the packet's stream; any failure,
     * including a negative length or a short stream, prints the trace and returns null.
     */
    public static byte[] readPrefixedBytes(Packet source) {
        byte[] data = null;
        try {
            data = new byte[source.openStream().readInt()];
            source.openStream().readFully(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return data;
    }

    /**
     * Same length-then-bytes read as readPrefixedBytes(Packet), with null on any failure.
     */
    public static byte[] readPrefixedBytesCopy(Packet source) {
        byte[] data = null;
        try {
            data = new byte[source.openStream().readInt()];
            source.openStream().readFully(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return data;
    }

    /**
     * Stream form: a big-endian int count followed by that many bytes; running out of data throws
     * EOFException, which is caught and turned into null.
     */
    public static byte[] readPrefixedBytes(DataInputStream in) {
        byte[] data = null;
        try {
            data = new byte[in.readInt()];
            in.readFully(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return data;
    }

    /**
     * Resumes after each replaced match, so replacement text is never rescanned; e.g.
     * replaceAll("a-b-c", "-", "+") gives "a+b+c".
     */
    public static String replaceAll(String text, String target, String replacement) {
        StringBuffer result = new StringBuffer();
        String remaining = text;

        int idx;
        while((idx = remaining.indexOf(target)) != -1) {
            result.append(remaining.substring(0, idx) + replacement);
            remaining = remaining.substring(idx + target.length());
        }

        result.append(remaining);
        return result.toString();
    }

    /**
     * Puts a dot between groups of three characters counted from the right, keeping a leading
     * minus sign aside; e.g. "1234567" becomes "1.234.567" and "-1234" becomes "-1.234". An empty
     * string returns empty.
     */
    public static String formatThousands(String number) {
        String result = "";
        String sign = "";
        if (number.equals("")) {
            return result;
        } else if (number.charAt(0) == '-') {
            sign = "-";
            number = number.substring(1);

            for(int i = number.length() - 1; i >= 0; --i) {
                // length-1-i is the position from the right; at positions 3, 6, 9 a dot follows
                // that character, never at position 0.
                if ((number.length() - 1 - i) % 3 == 0 && number.length() - 1 - i > 0) {
                    result = number.charAt(i) + "." + result;
                } else {
                    result = number.charAt(i) + result;
                }
            }

            return sign + result;
        } else {
            for(int i = number.length() - 1; i >= 0; --i) {
                if ((number.length() - 1 - i) % 3 == 0 && number.length() - 1 - i > 0) {
                    result = number.charAt(i) + "." + result;
                } else {
                    result = number.charAt(i) + result;
                }
            }

            return sign + result;
        }
    }

    public static void sendSms(String message, short port) {
        SmsSender.send(message, "sms://" + port, new Button("", GameCanvas.getLabelImage(), 88827, null), new Button("", GameCanvas.getLabelImage(), 88828, null));
    }

    public static void openUrl(String url) {
        try {
            GameMidlet.midlet.platformRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // notifyDestroyed sits in finally, so the app quits whether or not platformRequest
            // succeeds.
            GameMidlet.midlet.notifyDestroyed();
        }

    }

    /**
     * Splits seconds into days, hours, minutes and seconds, then shows only the two largest units:
     * 90061 gives "1d1h", 3725 gives "1h2'", and 65 gives "01:05", with zero padding only in the
     * minute form.
     */
    public static String formatDuration(int totalSeconds) {
        int hours = 0;
        int minutes = 0;
        int seconds = totalSeconds;
        int days = 0;
        if (totalSeconds >= 60) {
            minutes = totalSeconds / 60;
            seconds = totalSeconds % 60;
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
            result += days;
            result += "d";
            result += hours;
            result += "h";
        } else if (hours > 0) {
            result += hours;
            result += "h";
            result += minutes;
            result += "'";
        } else {
            if (minutes > 9) {
                result += minutes;
            } else {
                result += "0";
                result += minutes;
            }

            result += ":";
            if (seconds > 9) {
                result += seconds;
            } else {
                result += "0";
                result += seconds;
            }
        }

        return result;
    }

    /**
     * Keeps empty pieces and always adds the remainder last, so the array has one more entry than
     * there are matches: "a,,b" split on "," gives "a", "", "b", and a string with no delimiter
     * comes back alone.
     */
    public static String[] splitString(String source, String delimiter) {
        ObjectList parts = new ObjectList();

        for(int idx = source.indexOf(delimiter); idx >= 0; idx = source.indexOf(delimiter)) {
            parts.addElement(source.substring(0, idx));
            source = source.substring(idx + delimiter.length());
        }

        parts.addElement(source);
        String[] result = new String[parts.size()];
        if (parts.size() > 0) {
            for(int i = 0; i < parts.size(); ++i) {
                result[i] = (String)parts.elementAt(i);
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
