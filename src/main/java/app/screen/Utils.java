/*
 * Static helpers for the screens: a shared Random, length-prefixed byte reads, string replacement
 * and splitting, number and duration formatting, and SMS and URL launching. Loading the class
 * registers id 22 and creates the Random; after clears, randomInt and randomOffset fail until
 * initStatics runs again.
 */
package app.screen;

import app.screen.angelchip.nhquyet.main.Game;
import app.screen.angelchip.nhquyet.main.GameMidlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

public final class Utils {

    private static Random random;

    public static int randomInt(int bound) {
        return random.nextInt(bound);
    }

    public static int randomOffset() {
        // nextInt(14) yields 0..13, so the result lies in -7..6.
        return -7 + random.nextInt(14);
    }

    /**
     * Reads a 4-byte length, then exactly that many bytes. A negative length, a length above the
     * bytes available or any read error is printed and gives null, so callers must handle null.
     */
    public static byte[] readBytes(Message message) {
        try {
            int size = message.reader().readInt();
            if (size < 0 || size > message.reader().available()) {
                throw new IOException("invalid length: " + size);
            }
            byte[] bytes = new byte[size];
            message.reader().readFully(bytes);
            return bytes;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static byte[] readPayload(Message message) {
        try {
            int size = message.reader().readInt();
            if (size < 0 || size > message.reader().available()) {
                throw new IOException("invalid length: " + size);
            }
            byte[] bytes = new byte[size];
            message.reader().readFully(bytes);
            return bytes;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static byte[] readBytes(DataInputStream input) {
        try {
            int size = input.readInt();
            // available counts only the bytes readable without blocking, so on a stream a payload
            // still in transit is rejected.
            if (size < 0 || size > input.available()) {
                throw new IOException("invalid length: " + size);
            }
            byte[] bytes = new byte[size];
            input.readFully(bytes);
            return bytes;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * target must be non-empty, because indexOf of "" is always 0 and the loop would never end;
     * for example ("a.b.c", ".", "-") gives "a-b-c".
     */
    public static String replaceAll(String text, String target, String replacement) {
        StringBuffer buffer = new StringBuffer();

        int i;
        while ((i = text.indexOf(target)) != -1) {
            buffer.append(text.substring(0, i) + replacement);
            text = text.substring(i + target.length());
        }

        buffer.append(text);
        return buffer.toString();
    }

    /**
     * Inserts a dot before every third digit counted from the right, and only a leading '-' is
     * kept aside; "-1234567" gives "-1.234.567", and "" gives "".
     */
    public static String formatThousands(String number) {
        String digits = "";
        String result = "";
        if (number.equals("")) {
            return digits;
        }
        if (number.charAt(0) == '-') {
            result = "-";
            number = number.substring(1);
        }
        for (int i = number.length() - 1; i >= 0; i--) {
            if (((number.length() - 1 - i) % 3 == 0) && ((number.length() - 1 - i) > 0)) {
                digits = number.charAt(i) + "." + digits;
            } else {
                digits = number.charAt(i) + digits;
            }
        }
        result = result + digits;
        return result;
    }

    public static void sendSms(String num, short port) {
        SmsSender.send(num, "sms://" + port, new GameCommand("", Game.getInstance(), 88827, null), new GameCommand("", Game.getInstance(), 88828, null));
    }

    public static void openUrl(String url) {
        try {
        	GameMidlet.midlet.platformRequest(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
        	// notifyDestroyed runs in finally, so the MIDlet exits whether or not the platform
        	// request succeeded.
        	GameMidlet.midlet.notifyDestroyed();
        }
    }

    /**
     * Only the two largest units are shown. Output takes one of three forms:
     * 90061 gives "1d1h", 3725 gives "1h2'", and 65 gives "01:05".
     */
    public static String formatDuration(int seconds) {
        int minutes = 0;
        if (seconds >= 60) {
            minutes = seconds / 60;
            seconds = seconds % 60;
        }
        int hours = 0;
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes = minutes % 60;
        }
        int days = 0;
        if (hours >= 24) {
            days = hours / 24;
            hours = hours % 24;
        }
        String result = "";
        // The day form drops minutes and seconds, and the hour form drops seconds; for example,
        // 86400 gives "1d0h".
        if (days > 0) {
            result = result + days + "d";
            result = result + hours + "h";
        } else if (hours > 0) {
            result = result + hours + "h";
            result = result + minutes + "'";
        } else {
            // Under an hour both fields are padded to two digits, so 3599 gives "59:59"; minutes
            // are not capped, which does not matter here because hours are nonzero from 3600 on.
            if (minutes > 9) {
                result = result + minutes;
            } else {result = result + "0" + minutes;
             }
            result = result + ":";
            if (seconds > 9) {
                result = result + seconds;
            } else {
                result = result + "0" + seconds;
            }
        }
        return result;
    }

    /**
     * Keeps empty parts and always returns at least one element: ("a,,b", ",") gives ["a","","b"],
     * and "" gives [""].
     */
    public static String[] split(String aString, String aSeparator) {
        ObjectList parts = new ObjectList();
        int separatorPos = aString.indexOf(aSeparator);
        while (separatorPos >= 0) {
            parts.addElement(aString.substring(0, separatorPos));
            aString = aString.substring(separatorPos + aSeparator.length());
            separatorPos = aString.indexOf(aSeparator);
        }
        parts.addElement(aString);
        String[] resultStrings = new String[parts.size()];
        if (parts.size() > 0) {
            for (int i = 0; i < parts.size(); ++i) {
                resultStrings[i] = (String) parts.elementAt(i);
            }
        }

        return resultStrings;
    }
    
    static
    {
        Static.regClass(22);
        initStatics();
    }

	public static void initStatics() {
		random = new Random();
	}

	public static void clears() {
		random = null;
	}
}
