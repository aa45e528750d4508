/*
 * Static helpers: random numbers from a shared Random that initStatics creates, reading
 * int-length-prefixed byte arrays, string replace, split and formatting, and hand-offs to the
 * platform for an SMS dialog and URLs.
 */
package app.game;

import app.game.angelchip.nhquyet.main.GameMain;
import app.game.angelchip.nhquyet.main.GameMidlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

public final class StringUtil
{
	private static Random random;

	static
	{
		Static.regClass(22);
		initStatics();
	}

	public static int nextRandomInt(int limit)
	{
		// limit must be positive; the result lies in 0 to limit - 1.
		return random.nextInt(limit);
	}

	public static int randomOffset()
	{
		// nextInt(14) gives 0 to 13, so the result lies in -7 to 6.
		return -7 + random.nextInt(14);
	}

	public static byte[] readPrefixedBytes(DataReader reader)
	{
		try
		{
			int length = reader.getStream().readInt();
			// The length is checked against available() before allocating, so negative or
			// oversized prefixes fail. On any failure the stack trace is printed and null is
			// returned, so callers must handle null.
			if(length < 0 || length > reader.getStream().available())
				throw new IOException("Invalid length: " + length);
			byte buffer[] = new byte[length];
			reader.getStream().readFully(buffer);
			return buffer;
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		return null;
	}

	/**
	 * Takes the same steps and gives the same result as readPrefixedBytes.
	 */
	public static byte[] readPrefixedBytesCopy(DataReader reader)
	{
		try
		{
			int length = reader.getStream().readInt();
			if(length < 0 || length > reader.getStream().available())
				throw new IOException("Invalid length: " + length);
			byte buffer[] = new byte[length];
			reader.getStream().readFully(buffer);
			return buffer;
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		return null;
	}

	public static byte[] readLengthPrefixed(DataInputStream stream)
	{
		try
		{
			int length = stream.readInt();
			if(length < 0 || length > stream.available())
				throw new IOException("Invalid length: " + length);
			byte buffer[] = new byte[length];
			stream.readFully(buffer);
			return buffer;
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		return null;
	}

	public static String replaceAll(String string, String old, String replacement)
	{
		StringBuffer sbuffer = new StringBuffer();
		int idx;
		// old must be non-empty: with "" indexOf always returns 0 and the string never shrinks.
		while ((idx = string.indexOf(old)) != -1)
		{
			sbuffer.append(string.substring(0, idx) + replacement);
			string = string.substring(idx + old.length());
		}
		sbuffer.append(string);
		return sbuffer.toString();
	}

	public static String formatThousands(String s)
	{
		String result = "";
		String sign = "";
		if(s.equals(""))
			return result;

		if(s.charAt(0) == '-')
		{
			sign = "-";
			s = s.substring(1);
		}
		// Walks from right to left and puts '.' before every third digit from the right.
		// "-1234567" becomes "1.234.567" after the sign is stripped, then "-1.234.567".
		for(int i = s.length() - 1; i >= 0; i--)
			if((s.length() - 1 - i) % 3 == 0 && s.length() - 1 - i > 0)
				result = s.charAt(i) + "." + result;
			else
				result = s.charAt(i) + result;

		result = sign + result;
		return result;
	}

	public static void sendSms(String port, short dest)
	{
		Dialog.show(port, "sms://" + dest, new MenuItem("", GameMain.getLabel(), 88827, null),
				new MenuItem("", GameMain.getLabel(), 88828, null));
	}

	public static void openUrl(String url)
	{
		try
		{
			GameMidlet.midlet.platformRequest(url);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Because this runs in finally, the application exits whether or not platformRequest
			// succeeded.
			GameMidlet.midlet.notifyDestroyed();
		}

	}

	public static String formatDuration(int seconds)
	{
		int minutes = 0;
		int hours = 0;
		int days = 0;
		String result = "";
		// 3725 s gives 62 min 5 s, which becomes 1 h 2 min, so the result is "1h2'". 90061 s gives
		// "1d1h". 65 s gives "01:05".
		if(seconds >= 60)
		{
			minutes = seconds / 60;
			seconds %= 60;
		}
		if(minutes >= 60)
		{
			hours = minutes / 60;
			minutes %= 60;
		}
		if(hours >= 24)
		{
			days = hours / 24;
			hours %= 24;
		}
		if(days > 0)
			result = result + days + "d" + hours + "h";
		else if(hours > 0)
		{
			result = result + hours + "h" + minutes + "'";
		}
		else
		{
			if(minutes > 9)
				result = result + minutes + ":";
			else
				result = result + "0"  + minutes + ":";
			if(seconds > 9)
				result = result + seconds;
			else
				result = result + "0" + seconds;
		}
		return result;
	}
	
	public static String[] splitString(String pstrSource, String pstrDelimeter)
	{
		// The result always has at least one element, and a trailing delimiter adds a trailing "".
		// For example, "a,b," split on "," gives ["a", "b", ""]. The delimiter must be non-empty
		// or the loop never advances.
		EntityList arrAls = new EntityList();

		int iOccur = pstrSource.indexOf(pstrDelimeter);

		while(iOccur >= 0)
		{
			String strLeft = pstrSource.substring(0, iOccur);
			arrAls.addElement(strLeft);
			pstrSource = pstrSource.substring(iOccur + pstrDelimeter.length());
			iOccur = pstrSource.indexOf(pstrDelimeter);
		}
		arrAls.addElement(pstrSource);
		String strRet[] = new String[arrAls.size()];
		if(arrAls.size() > 0)
		{
			for(int i = 0; i < arrAls.size(); i++)
				strRet[i] = (String)arrAls.elementAt(i);

		}
		return strRet;
	}
	
	public static void initStatics()
	{
		random = new Random();
	}

	public static void clears()
	{
		// Random methods fail until initStatics runs again.
		random = null;
	}
}
