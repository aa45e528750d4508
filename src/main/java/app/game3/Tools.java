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

	public static int randomInt(int range){return random.nextInt(range);}
	public static int randomJitter(){return randomInt(14) - 7;}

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

    public static String replaceAll(String s, String s1, String s2) {
        StringBuffer stringbuffer = new StringBuffer();
        int i;
        for (; (i = s.indexOf(s1)) != -1; s = s.substring(i + s1.length())) {
            StringBuffer stringbuffer1 = new StringBuffer();
            stringbuffer1.append(s.substring(0, i)).append(s2);
            stringbuffer.append(stringbuffer1.toString());
        }

        stringbuffer.append(s);
        return stringbuffer.toString();
    }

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

    public static void sendSms(String s, short s1) {
        ConfirmDialog.show(s, (new StringBuffer()).append("sms://").append(s1).toString(), new MenuItem("", GameGlobals.getIcon(), 88827, null), new MenuItem("", GameGlobals.getIcon(), 88828, null));
    }

    public static void openUrl(String s) {
        try {
            GameMidlet.midlet.platformRequest(s);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            GameMidlet.midlet.notifyDestroyed();
        }
    }

    public static String formatDuration(int timeSeconds) {
        String s = "";
        int j = 0;
        int i = 0;
        if (timeSeconds >= 60) {
            j = (int) timeSeconds / 60;
            timeSeconds %= 60;
        }
        if (j >= 60) {
            i = j / 60;
            j %= 60;
        }
        int k = 0;
        if (i >= 24) {
            k = i / 24;
            i %= 24;
        }
        if (k > 0) {
            s += k;
            s += "d";
            s += i;
            s += "h";
        } else if (i > 0) {
            s += i;
            s += "h";
            s += j;
            s += "\'";
        } else {
            if (j > 9) {
                s += j;
            } else {
                s = s + "0" + j;
            }
            s += ":";
            if (timeSeconds > 9) {
                s += timeSeconds;
            } else {
                s = s + "0" + timeSeconds;
            }
        }
        return s;
    }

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
