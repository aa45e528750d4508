/*
 * Static helpers shared across the game: random numbers from one shared Random, length-prefixed
 * byte block readers, string replace, split and thousands formatting, a compact duration
 * formatter, and SMS or URL launching through the midlet. random is created by initStatics when
 * the class loads, and every method using it fails after clears until initStatics runs again.
 */
package app.trade3;

import app.trade3.angelchip.nhquyet.main.GameGlobals;
import app.trade3.angelchip.nhquyet.main.GameMidlet;

import java.io.DataInputStream;
import java.util.Random;

public final class Util {
    private static Random random;
    
    static {
        Static.regClass(22);
        initStatics();
    }

    /**
     * bound must be positive. random is null after clears().
     */
    public static int randomInt(int bound) {
        return random.nextInt(bound);
    }

    public static int randomOffset() {
        // nextInt(14) gives 0 to 13, so the result ranges from -7 to 6.
        return -7 + random.nextInt(14);
    }

    public static byte[] readBlock(DataSource ds) {
        try {
            // Reads a big-endian 4-byte length and then exactly that many bytes; a negative length
            // or a short stream lands in the catch and returns null.
            byte[] block = new byte[ds.stream().readInt()];
            ds.stream().readFully(block);
            return block;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] readBlock2(DataSource ds) {
        try {
            byte[] block = new byte[ds.stream().readInt()];
            ds.stream().readFully(block);
            return block;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] readBytes(DataInputStream in) {
        try {
            // The same length-prefixed format, read straight from the given stream.
            byte[] ret = new byte[in.readInt()];
            in.readFully(ret);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * from must be non-empty, because an empty one matches at index 0 on every pass. The scan
     * never revisits inserted text: ("aaa", "aa", "b") gives "ba".
     */
    public static String replaceAll(String source, String from, String to) {
        StringBuffer buffer = new StringBuffer();
        String str = source;
        int index;
        while ((index = str.indexOf(from)) != -1) {
            buffer.append(str.substring(0, index) + to);
            str = str.substring(index + from.length());
        }
        buffer.append(str);
        return buffer.toString();
    }

    /**
     * Puts a dot before every third digit from the right, keeping a leading minus: "-1234567"
     * gives "-1.234.567", and a lone "-" gives "-".
     */
    public static String formatThousands(String value) {
        String result = "";
        String sign = "";
        if (value.equals("")) {
            return result;
        }
        if (value.charAt(0) == '-') {
            sign = "-";
            value = value.substring(1);
        }
        for (int i = value.length() - 1; i >= 0; --i) {
            // Here the position counts from the right, starting at 0; the first group boundary is
            // at position 3.
            if ((value.length() - 1 - i) % 3 == 0 && value.length() - 1 - i > 0) {
                result = value.charAt(i) + "." + result;
            } else {
                result = value.charAt(i) + result;
            }
        }
        return sign + result;
    }
    
    public static void sendSms(String url, short number) {
        SmsSender.send(url, "sms://" + number, new MenuItem("", GameGlobals.getTextKey(), 88827, null),
                new MenuItem("", GameGlobals.getTextKey(), 88828, null));
    }

    public static void openUrl(String url) {
        try {
            GameMidlet.midlet.platformRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // notifyDestroyed is in finally, so the app exits whether or not the request
            // succeeded.
            GameMidlet.midlet.notifyDestroyed();
        }
    }

    /**
     * Carries seconds into minutes, hours and days: 3725 gives "1h2'", 90061 gives "1d1h" and 75
     * gives "01:15".
     */
    public static String formatDuration(int s) {
        int minutes = 0;
        if (s >= 60) {
            minutes = s / 60;
            s %= 60;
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
        // Each form shows only the two largest units, and only the minutes:seconds form pads with
        // zeros.
        if (days > 0) {
            result = result + days;
            result += "d";

            result = result + hours;
            result += "h";
        } else if (hours > 0) {
            result = result + hours;
            result += "h";

            result = result + minutes;
            result += "'";
        } else {
            if (minutes > 9) {
                result = result + minutes;
            } else {
                result += '0';
                result = result + minutes;
            }
            result += ":";

            if (s > 9) {
                result = result + s;
            } else {
                result += '0';
                result = result + s;
            }
        }

        return result;
    }

    /**
     * separator must be non-empty. A trailing separator yields a final empty string: ("a-b-", "-")
     * gives "a", "b" and "", and empty input gives one empty string.
     */
    public static String[] split(String original, String separator) {
        ElementList nodes = new ElementList();

        int index = original.indexOf(separator);
        while (index >= 0) {
            nodes.addElement(original.substring(0, index));
            original = original.substring(index + separator.length());
            index = original.indexOf(separator);
        }

        nodes.addElement(original);

        String[] result = new String[nodes.size()];
        if (nodes.size() > 0) {
            for (int loop = 0; loop < nodes.size(); loop++) {
                result[loop] = (String) nodes.elementAt(loop);
            }
        }
        return result;
    }

    public static void initStatics() {
        // Called on class load and needed again after clears.
        random = new Random();
    }

    public static void clears() {
        random = null;
    }
}
