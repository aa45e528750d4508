package app.trade;

import app.trade.angelchip.nhquyet.main.GameCore;

import java.io.DataInputStream;
import java.util.Random;

import app.trade.angelchip.nhquyet.main.GameMidlet;

public final class GameUtils {

	private static Random random;

	public GameUtils() {
	}

	public static int randomInt(int i) {
		return random.nextInt(i);
	}

	public static int randomOffset() {
		return -7 + random.nextInt(14);
	}

	public static byte[] readBlock(DataReader datareader) {
		try {
			byte abyte0[] = new byte[datareader.getStream().readInt()];
			datareader.getStream().readFully(abyte0);
			return abyte0;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	public static byte[] readRecord(DataReader datareader) {
		try {
			byte abyte0[] = new byte[datareader.getStream().readInt()];
			datareader.getStream().readFully(abyte0);
			return abyte0;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	public static byte[] readBlock(DataInputStream datainputstream) {
		try {
			byte abyte0[] = new byte[datainputstream.readInt()];
			datainputstream.readFully(abyte0);
			return abyte0;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	public static String replaceAll(String s, String s1, String s2) {
		StringBuffer stringbuffer = new StringBuffer();
		int i;
		for (; (i = s.indexOf(s1)) != -1;) {
			stringbuffer.append((new StringBuffer()).append(s.substring(0, i)).append(s2).toString());
			s = s.substring(i + s1.length());
		}

		stringbuffer.append(s);
		return stringbuffer.toString();
	}

	public static String formatThousands(String s) {
		String s1 = "";
		String s2 = "";
		if (s.equals(s2))
			return s1;
		if (s.charAt(0) == '-') {
			s2 = "-";
			s = s.substring(1);
		}
		for (int i = s.length() - 1; i >= 0; i--)
			if ((s.length() - 1 - i) % 3 == 0 && s.length() - 1 - i > 0)
				s1 = (new StringBuffer()).append(s.charAt(i)).append(".").append(s1).toString();
			else
				s1 = (new StringBuffer()).append(s.charAt(i)).append(s1).toString();

		return (new StringBuffer()).append(s2).append(s1).toString();
	}

	public static void sendSms(String s, short word0) {
		String gateway = (new StringBuffer()).append("sms://").append(word0).toString();
		ClickTarget clicktarget = new ClickTarget("", GameCore.getSprite(), 88827, null);
		ClickTarget clicktarget1 = new ClickTarget("", GameCore.getSprite(), 88828, null);
		SmsSender.send(s, gateway, clicktarget, clicktarget1);
	}

	public static void openUrl(String s) {
		try {
			GameMidlet.midlet
					.platformRequest(s);
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			GameMidlet.midlet.notifyDestroyed();
		}
	}

	public static String formatDuration(int i) {
		int j = 0;
		if (i >= 60) {
			j = i / 60;
			i %= 60;
		}
		int k = 0;
		if (j >= 60) {
			k = j / 60;
			j %= 60;
		}
		int l = 0;
		if (k >= 24) {
			l = k / 24;
			k %= 24;
		}
		String s = "";
		Object obj;
		if (l > 0) {
			obj = (new StringBuffer()).append(s).append(l).toString();
			obj = (new StringBuffer()).append(obj).append("d").toString();
			obj = (new StringBuffer()).append(obj).append(k).append("h").toString();
		} else if (k > 0) {
			obj = (new StringBuffer()).append(s).append(k).toString();
			obj = (new StringBuffer()).append(obj).append("h").toString();
			obj = (new StringBuffer()).append(obj).append(j).append("'").toString();
		} else {
			if (j > 9)
				obj = (new StringBuffer()).append(s).append(j).toString();
			else
				obj = (new StringBuffer()).append(s).append("0").append(j).toString();
			obj = (new StringBuffer()).append(obj).append(":").toString();
			if (i > 9)
				obj = (new StringBuffer()).append(obj).append(i).toString();
			else
				obj = (new StringBuffer()).append(obj).append("0").append(i).toString();
		}
		return ((String) (obj));
	}

	public static String[] split(String s, String s1) {
		StringVector parts = new StringVector();
		String s2 = s1;
		for (int i = s.indexOf(s2); i >= 0; i = s.indexOf(s2)) {
			parts.addElement(s.substring(0, i));
			s = s.substring(i + s2.length());
		}

		parts.addElement(s);
		String as[] = new String[parts.size()];
		if (parts.size() > 0) {
			for (int j = 0; j < parts.size(); j++)
				as[j] = (String) parts.elementAt(j);

		}
		return as;
	}

	public static void initStatics() {
		random = new Random();
	}

	public static void clears() {
		random = null;
	}

	static {
		Static.regClass(22);
		initStatics();
	}
}
