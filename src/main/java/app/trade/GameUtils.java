/*
 * Static helpers: random numbers from one shared Random, reading int-length-prefixed byte blocks,
 * string replace, split and thousands grouping, duration text, and hand-offs to SmsSender and the
 * platform. The static block registers under id 22 and runs initStatics, which creates the Random;
 * clears sets it to null. The random helpers therefore need initStatics to have run since the last
 * clears.
 */
package app.trade;

import app.trade.angelchip.nhquyet.main.GameCore;

import java.io.DataInputStream;
import java.util.Random;

import app.trade.angelchip.nhquyet.main.GameMidlet;

public final class GameUtils {

	private static Random random;

	public GameUtils() {
	}

	/**
	 * Returns 0 to i-1; Random.nextInt rejects an i of zero or less.
	 */
	public static int randomInt(int i) {
		return random.nextInt(i);
	}

	/**
	 * nextInt(14) yields 0..13, so the offset spans -7 to 6 inclusive.
	 */
	public static int randomOffset() {
		return -7 + random.nextInt(14);
	}

	/**
	 * Reads a 4-byte big-endian length, then exactly that many bytes. A short stream, a negative
	 * length or any other failure prints the trace and returns null.
	 */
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

	/**
	 * Same format and failure handling as readBlock(DataReader).
	 */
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

	/**
	 * Replaces non-overlapping matches left to right by cutting the text after each match;
	 * ("a-b-c", "-", "+") gives "a+b+c".
	 */
	public static String replaceAll(String text, String target, String replacement) {
		StringBuffer buffer = new StringBuffer();
		int i;
		for (; (i = text.indexOf(target)) != -1;) {
			buffer.append((new StringBuffer()).append(text.substring(0, i)).append(replacement).toString());
			text = text.substring(i + target.length());
		}

		buffer.append(text);
		return buffer.toString();
	}

	/**
	 * Groups digits with '.' every three places from the right and keeps a leading minus:
	 * "-1234567" becomes "-1.234.567".
	 */
	public static String formatThousands(String number) {
		String digits = "";
		String sign = "";
		if (number.equals(sign))
			return digits;
		if (number.charAt(0) == '-') {
			sign = "-";
			number = number.substring(1);
		}
		// Positions count from the right, and a dot follows each digit whose position is a nonzero
		// multiple of 3. Building "1234567" goes 7, then 567, then 4.567, then 1.234.567.
		for (int i = number.length() - 1; i >= 0; i--)
			if ((number.length() - 1 - i) % 3 == 0 && number.length() - 1 - i > 0)
				digits = (new StringBuffer()).append(number.charAt(i)).append(".").append(digits).toString();
			else
				digits = (new StringBuffer()).append(number.charAt(i)).append(digits).toString();

		return (new StringBuffer()).append(sign).append(digits).toString();
	}

	public static void sendSms(String number, short port) {
		String gateway = (new StringBuffer()).append("sms://").append(port).toString();
		ClickTarget clicktarget = new ClickTarget("", GameCore.getSprite(), 88827, null);
		ClickTarget clicktarget1 = new ClickTarget("", GameCore.getSprite(), 88828, null);
		SmsSender.send(number, gateway, clicktarget, clicktarget1);
	}

	/**
	 * The finally block ends the MIDlet whether or not the platform request succeeds, so the game
	 * exits after every call.
	 */
	public static void openUrl(String url) {
		try {
			GameMidlet.midlet
					.platformRequest(url);
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			GameMidlet.midlet.notifyDestroyed();
		}
	}

	/**
	 * Carries seconds into minutes, hours and days, then shows only the two largest units: 90061
	 * gives "1d1h", 3725 gives "1h2'" and 65 gives "01:05".
	 */
	public static String formatDuration(int seconds) {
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
		String s = "";
		String text;
		if (days > 0) {
			text = (new StringBuffer()).append(s).append(days).toString();
			text = (new StringBuffer()).append(text).append("d").toString();
			text = (new StringBuffer()).append(text).append(hours).append("h").toString();
		} else if (hours > 0) {
			text = (new StringBuffer()).append(s).append(hours).toString();
			text = (new StringBuffer()).append(text).append("h").toString();
			text = (new StringBuffer()).append(text).append(minutes).append("'").toString();
		} else {
			// Under an hour, minutes and seconds are zero-padded to two digits.
			if (minutes > 9)
				text = (new StringBuffer()).append(s).append(minutes).toString();
			else
				text = (new StringBuffer()).append(s).append("0").append(minutes).toString();
			text = (new StringBuffer()).append(text).append(":").toString();
			if (seconds > 9)
				text = (new StringBuffer()).append(text).append(seconds).toString();
			else
				text = (new StringBuffer()).append(text).append("0").append(seconds).toString();
		}
		return text;
	}

	/**
	 * Splits on every occurrence and keeps empty pieces, so the result has at least one element.
	 * ("a,,b", ",") gives a, an empty string and b; a trailing separator adds a final empty
	 * string.
	 */
	public static String[] split(String text, String separator) {
		StringVector parts = new StringVector();
		for (int i = text.indexOf(separator); i >= 0; i = text.indexOf(separator)) {
			parts.addElement(text.substring(0, i));
			text = text.substring(i + separator.length());
		}

		parts.addElement(text);
		String result[] = new String[parts.size()];
		if (parts.size() > 0) {
			for (int j = 0; j < parts.size(); j++)
				result[j] = (String) parts.elementAt(j);

		}
		return result;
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
