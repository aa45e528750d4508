/*
 * Shared helpers: a random source, length-prefixed byte reads from streams, string formatting and
 * splitting, and calls that pass an SMS or URL to the platform. initStatics creates the Random
 * when the class loads and clears drops it, so the random methods fail after clears until
 * initStatics runs again. The three byte readers share readLengthPrefixed and turn any error into
 * a printed stack trace and a null result.
 */
package game2;

import game2.angelchip.nhquyet.main.GameMain;
import game2.angelchip.nhquyet.main.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;

public final class Utils
{
	private static Random random;
	static
	{
		Static.regClass(22);
		initStatics();
	}
	
	public static int randomInt(int max)
	{
		// Returns 0 to max - 1; max must be positive.
		return random.nextInt(max);
	}

	public static int randomOffset()
	{
		// Gives -7 to 6 inclusive.
		return -7 + random.nextInt(14);
	}

	/**
	 * Reads a 4-byte big-endian length, then exactly that many bytes. The copy buffer is capped at
	 * 4096, so a length of 10000 is read in pieces of at most 4096 until none remain. Length 0
	 * gives an empty array, and an early end of stream throws EOFException.
	 */
	private static byte[] readLengthPrefixed(DataInputStream stream) throws IOException
	{
		int length = stream.readInt();
		if (length < 0)
		{
			throw new IOException("negative length: " + length);
		}
		byte[] buffer = new byte[Math.min(length, 4096)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);
		int remaining = length;
		while (remaining > 0)
		{
			int n = stream.read(buffer, 0, Math.min(remaining, buffer.length));
			if (n < 0)
			{
				throw new EOFException();
			}
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	public static byte[] readPacketBytes(DataReader reader)
	{
		// Callers must check for null, which stands for any read failure.
		try
		{
			return readLengthPrefixed(reader.getStream());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	public static byte[] readPacketData(DataReader reader)
	{
		try
		{
			return readLengthPrefixed(reader.getStream());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	public static byte[] readBytes(DataInputStream stream)
	{
		try
		{
			return readLengthPrefixed(stream);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	public static void initStatics()
	{
		random = new Random();
	}

	public static void clears()
	{
		random = null;
	}

	public static String replaceAll(String strOriginal, String strFind, String strReplace)
	{
		// Replaces occurrences left to right. Replacement text is appended and never searched
		// again, so replacing "." with ".." in "a.b" gives "a..b".
		int index = 0;
		StringBuffer strBuffer = new StringBuffer();
		do
		{
			if ((index = strOriginal.indexOf(strFind)) != -1)
			{
				strBuffer.append(strOriginal.substring(0,
						index)
						+ strReplace);
				strOriginal = strOriginal.substring(index
						+ strFind.length());
			}
		} while (index != -1);
		strBuffer.append(strOriginal);
		return strBuffer.toString();
	}

	public static String formatThousands(String number)
	{
		// Groups digits from the right with dots and keeps a leading minus: "-1234567" becomes
		// "-1.234.567", with a dot placed before the digits at distance 3 and 6 from the end.
		String output = "";
		String prefix = "";
		if (number.equals("")) return output;
		if (number.charAt(0) == '-')
		{
			prefix = "-";
			number = number.substring(1);
		}
		for (int i = number.length() - 1; i >= 0; i--)
		{
			if (((number.length() - 1) - i) % 3 == 0 && (number.length() - 1) - i > 0) output = number.charAt(i) + "." + output;
			else
			{
				output = number.charAt(i) + output;
			}
		}
		output = prefix + output;
		return output;
	}

	public static void sendSms(String phoneNumber, short port)
	{
		SmsSender.send(phoneNumber, "sms://" + port, new MenuItem("", GameMain.getDisplay(), 88827, null),
				new MenuItem("", GameMain.getDisplay(), 88828, null));
	}

	public static void openUrl(String url)
	{
		try
		{
			GameMidlet.midlet.platformRequest(url);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The MIDlet is told to exit in the finally block, whether or not the request
			// succeeded.
			GameMidlet.midlet.notifyDestroyed();
		}
	}

	public static String formatDuration(int seconds)
	{
		// Shows days and hours, hours and minutes, or padded minutes and seconds, chosen by the
		// largest nonzero unit: 75 gives "01:15", 3725 gives "1h2'" and 90061 gives "1d1h".
		int minutes = 0;
		if (seconds >= 60)
		{
			minutes = seconds / 60;
			seconds = seconds % 60;
		}
		
		int hours = 0;
		if (minutes >= 60)
		{
			hours = minutes / 60;
			minutes = minutes % 60;
		}
		
		int days = 0;
		if (hours >= 24)
		{
			days = hours / 24;
			hours = hours % 24;
		}
		
		String result = "";
		
		if (days > 0)
		{
			result += days;
			result += "d";
			result += hours;
			result += "h";
		}
		else if (hours > 0)
		{
			result += hours;
			result += "h";
			result += minutes;
			result += "'";
		}
		else
		{
			if (minutes > 9)
			{
				result += minutes;
			}
			else
			{
				result += "0";
				result += minutes;
			}
			result += ":";
			
			if (seconds > 9)
			{
				result += seconds;
			}
			else
			{
				result += "0";
				result += seconds;
			}
		}
		
		return result;
	}

	public static String[] split(String str, String delimiter)
	{
		// Unlike loadSavedNames, trailing and repeated delimiters produce empty parts:
		// split("a-b-", "-") gives a, b and an empty string. The result always has at least one
		// element.
		ObjectList sList = new ObjectList();
		int i = str.indexOf(delimiter);
		while (i >= 0)
		{
			sList.addElement(str.substring(0, i));
			str = str.substring(i + delimiter.length());
			i = str.indexOf(delimiter);
		}
		sList.addElement(str);
		String[] strs = new String[sList.size()];
		if (sList.size() > 0)
		{
			for (int j = 0; j < sList.size(); j++)
			{
				strs[j] = (String) sList.elementAt(j);
			}
		}
		return strs;
	}
}
