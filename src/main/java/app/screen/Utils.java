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

    /**
     * nextInt(14) yields 0..13, so the result lies in -7..6 inclusive.
     */
    public static int randomOffset() {
        return -7 + random.nextInt(14);
    }

    /**
     * Reads a block prefixed by a big-endian int length. A negative length or one longer than what
     * is available is rejected. Any failure returns null instead of throwing, so callers must
     * check for null.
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

    /**
     * Same format and null-on-failure rule as readBytes.
     */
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

    public static byte[] readBytes(DataInputStream dos) {
        try {
            int size = dos.readInt();
            if (size < 0 || size > dos.available()) {
                throw new IOException("invalid length: " + size);
            }
            byte[] bytes = new byte[size];
            dos.readFully(bytes);
            return bytes;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static String replaceAll(String text, String target, String replacement) {
        StringBuffer sb1 = new StringBuffer();

        int i;
        // Matches are replaced left to right without overlap, and inserted replacement text is
        // never rescanned.
        while ((i = text.indexOf(target)) != -1) {
            sb1.append(text.substring(0, i) + replacement);
            text = text.substring(i + target.length());
        }

        sb1.append(text);
        return sb1.toString();
    }

    /**
     * Groups digits with '.' from the right and keeps a leading minus: "-1234567" becomes
     * "-1.234.567". Empty input returns empty. Digits are not validated.
     */
    public static String formatThousands(String nums) {
        String t = "";
        String outnumber = "";
        if (nums.equals("")) {
            return t;
        }
        if (nums.charAt(0) == '-') {
            outnumber = "-";
            nums = nums.substring(1);
        }
        for (int i = nums.length() - 1; i >= 0; i--) {
            if (((nums.length() - 1 - i) % 3 == 0) && ((nums.length() - 1 - i) > 0)) {
                t = nums.charAt(i) + "." + t;
            } else {
                t = nums.charAt(i) + t;
            }
        }
        outnumber = outnumber + t;
        return outnumber;
    }

    public static void sendSms(String num, short port) {
        SmsSender.send(num, "sms://" + port, new GameCommand("", Game.getInstance(), 88827, null), new GameCommand("", Game.getInstance(), 88828, null));
    }

    /**
     * notifyDestroyed sits in finally, so the MIDlet exits even when platformRequest fails.
     */
    public static void openUrl(String url) {
        try {
        	GameMidlet.midlet.platformRequest(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
        	GameMidlet.midlet.notifyDestroyed();
        }
    }

    /**
     * tenchucs ends up holding whole hours and hours whole days. Output takes one of three forms:
     * 90061 gives "1d1h", 3725 gives "1h2'", and 65 gives "01:05".
     */
    public static String formatDuration(int seconds) {
        int minutr = 0;
        if (seconds >= 60) {
            minutr = seconds / 60;
            seconds = seconds % 60;
        }
        int tenchucs = 0;
        if (minutr >= 60) {
            tenchucs = minutr / 60;
            minutr = minutr % 60;
        }
        int hours = 0;
        if (tenchucs >= 24) {
            hours = tenchucs / 24;
            tenchucs = tenchucs % 24;
        }
        String result = "";
        if (hours > 0) {
            result = result + hours + "d";
            result = result + tenchucs + "h";
        } else if (tenchucs > 0) {
            result = result + tenchucs + "h";
            result = result + minutr + "'";
        } else {
            if (minutr > 9) {
                result = result + minutr;
            } else {result = result + "0" + minutr;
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
     * The result always has at least one element. Adjacent or trailing separators yield empty
     * strings: "a,,b," splits on "," into a, "", b, "".
     */
    public static String[] split(String aString, String aSeparator) {
        ObjectList mResultStrings = new ObjectList();
        int separatorPos = aString.indexOf(aSeparator);
        while (separatorPos >= 0) {
            mResultStrings.addElement(aString.substring(0, separatorPos));
            String newString = aString.substring(separatorPos + aSeparator.length());
            aString = newString;
            separatorPos = aString.indexOf(aSeparator);
        }
        mResultStrings.addElement(aString);
        String[] resultStrings = new String[mResultStrings.size()];
        if (mResultStrings.size() > 0) {
            for (int i = 0; i < mResultStrings.size(); ++i) {
                resultStrings[i] = (String) mResultStrings.elementAt(i);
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
