/*
 * Static helpers: random numbers from one shared Random, reads of length-prefixed byte arrays,
 * string replace, split and format routines, an SMS confirmation dialog and a URL launch. The
 * Random exists only between initStatics and clears; randomInt and randomJitter fail after clears
 * until initStatics runs again.
 */
package app.game3;

import app.game3.angelchip.nhquyet.main.GameGlobals;
import app.game3.angelchip.nhquyet.main.GameMidlet;

import java.io.DataInputStream;
import java.util.Random;

public final class Tools {
	private static Random random;

    static {
        Static.regClass(22);
        initStatics();
    }

	/**
	 * Returns 0 to range - 1; Random.nextInt throws IllegalArgumentException when range is not
	 * positive.
	 */
	public static int randomInt(int range){return random.nextInt(range);}
	/**
	 * nextInt(14) gives 0..13, so the result is -7..6 inclusive.
	 */
	public static int randomJitter(){return randomInt(14) - 7;}

    /**
     * The 4-byte big-endian length is read first. A negative length, or one larger than what
     * available() reports, returns null with the body left unread, and any read error also returns
     * null.
     */
    public static byte[] readPacketBytes(DataReader reader) {
        try {
            int length = reader.getStream().readInt();
            if (length < 0 || length > reader.getStream().available()) {
                return null;
            }
            byte data[] = new byte[length];
            reader.getStream().readFully(data);
            return data;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public static byte[] readPacketData(DataReader reader) {
        try {
            int length = reader.getStream().readInt();
            if (length < 0 || length > reader.getStream().available()) {
                return null;
            }
            byte data[] = new byte[length];
            reader.getStream().readFully(data);
            return data;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * No length check here: a negative length makes the array allocation throw, and that is caught
     * and turned into null like a short read.
     */
    public static byte[] readBytes(DataInputStream stream) {
        try {
            byte data[] = new byte[stream.readInt()];
            stream.readFully(data);
            return data;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Each pass appends the text before the first match plus the replacement, then drops
     * everything up to the end of the match; ("a.b.c", ".", "-") gives "a-b-c".
     */
    public static String replaceAll(String source, String target, String replacement) {
        StringBuffer buffer = new StringBuffer();
        int i;
        for (; (i = source.indexOf(target)) != -1; source = source.substring(i + target.length())) {
            buffer.append(source.substring(0, i)).append(replacement);
        }

        buffer.append(source);
        return buffer.toString();
    }

    /**
     * Walks from the last character leftward and puts "." before every third character counted
     * from the right. For "-1234567" the sign is set aside, the digits build "567", then "4.567",
     * then "1.234.567", and the result is "-1.234.567".
     */
    public static String formatThousands(String s) {
        String sign = "";
        String result = "";
        if (s.equals(""))
            return "";
        if (s.charAt(0) == '-') {
            sign = "-";
            s = s.substring(1);
        }
        for (int i = s.length() - 1; i >= 0; i--) {
            if ((s.length() - 1 - i) % 3 == 0 && s.length() - 1 - i > 0) {
                result = (new StringBuffer()).append(s.charAt(i)).append(".").append(result).toString();
            } else {
                result = (new StringBuffer()).append(s.charAt(i)).append(result).toString();
            }
        }

        return (new StringBuffer()).append(sign).append(result).toString();
    }

    /**
     * The number is a short, so it can be at most 32767; the two items carry the ids 88827 and
     * 88828.
     */
    public static void sendSms(String text, short number) {
        ConfirmDialog.show(text, (new StringBuffer()).append("sms://").append(number).toString(), new MenuItem("", GameGlobals.getIcon(), 88827, null), new MenuItem("", GameGlobals.getIcon(), 88828, null));
    }

    /**
     * notifyDestroyed runs in finally, so the MIDlet exits whether or not platformRequest
     * succeeds.
     */
    public static void openUrl(String url) {
        try {
            GameMidlet.midlet.platformRequest(url);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            GameMidlet.midlet.notifyDestroyed();
        }
    }

    /**
     * Seconds carry into minutes, minutes into hours and hours into days, and only the two largest
     * units are shown. For example, 75 gives "01:15", 3700 gives "1h1'" and 90000 gives "1d1h".
     * Under an hour, minutes and seconds are padded to two digits.
     */
    public static String formatDuration(int timeSeconds) {
        String result = "";
        int minutes = 0;
        int hours = 0;
        if (timeSeconds >= 60) {
            minutes = timeSeconds / 60;
            timeSeconds %= 60;
        }
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes %= 60;
        }
        int days = 0;
        if (hours >= 24) {
            days = hours / 24;
            hours %= 24;
        }
        if (days > 0) {
            result += days;
            result += "d";
            result += hours;
            result += "h";
        } else if (hours > 0) {
            result += hours;
            result += "h";
            result += minutes;
            result += "\'";
        } else {
            if (minutes > 9) {
                result += minutes;
            } else {
                result = result + "0" + minutes;
            }
            result += ":";
            if (timeSeconds > 9) {
                result += timeSeconds;
            } else {
                result = result + "0" + timeSeconds;
            }
        }
        return result;
    }

    /**
     * The text left after the last separator is always added, so the result has at least one
     * element; ("a-b-", "-") gives {"a", "b", ""} and text with no separator gives a one-element
     * array.
     */
    public static String[] splitString(String strOriginal, String subString) {
        ArrayList lstCacheString = new ArrayList();
        int intEnd = strOriginal.indexOf(subString);
        while (intEnd >= 0) {
            String str = strOriginal.substring(0, intEnd);
            lstCacheString.addElement(str);
            strOriginal = strOriginal.substring(intEnd + subString.length());
            intEnd = strOriginal.indexOf(subString);
        }
        lstCacheString.addElement(strOriginal);
        String[] strSplitReturn = new String[lstCacheString.size()];
        if (lstCacheString.size() > 0) {
            for (int i = 0; i < lstCacheString.size(); i++) {
                strSplitReturn[i] = (String) lstCacheString.elementAt(i);
            }
        }
        return strSplitReturn;
    }

    /**
     * Khởi tạo bộ sinh số ngẫu nhiên.
     */
    public static void initStatics() {
        random = new Random();
    }

    public static void clears() {
        random = null;
    }

}
