/*
 * Shared static helpers: bounded random numbers from one Random, reading length-prefixed byte
 * blocks from a DataInputStream, string replace, split and number formatting, an SMS confirm
 * dialog, and opening a URL through the midlet. The Random is created by initStatics when the
 * class loads and set to null by clears, so the random helpers need initStatics to have run since
 * the last clears. The three public byte readers share readLengthPrefixed and turn any failure
 * into null.
 */
package app.game2;

import game.angelchip.nhquyet.main.GameMidlet;
import game.angelchip.nhquyet.main.GameSettings;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;

public final class GameUtils {
    private static Random random; 

    static
    {
        Static.regClass(22);
        initStatics();
    }
    
    public GameUtils()
    {
    }

    /**
     * Returns 0 to maxValue-1. Random.nextInt throws IllegalArgumentException when maxValue is not
     * positive.
     */
    public static int nextRandom(int maxValue)
    {
        return random.nextInt(maxValue);
    }

    /**
     * Returns -7 to 6: nextInt(14) gives 0 to 13, which is then shifted by -7, so +7 never occurs.
     */
    public static int nextOffset()
    {
        return -7 + random.nextInt(14);
    }

    /**
     * Both ByteReader overloads read from reader.getStream(). Any exception, including a negative
     * length or a stream that ends early, is printed and returned as null.
     */
    public static byte[] readPrefixedBytes(ByteReader reader)
    {
        byte[] result;
        
        try
        {
            result = readLengthPrefixed(reader.getStream());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = null;
        }
        
        return result;
    }

    public static byte[] readPrefixedBlock(ByteReader reader)
    {
        byte[] result;
        
        try
        {
            result = readLengthPrefixed(reader.getStream());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = null;
        }
        
        return result;
    }

    public static byte[] readPrefixedBytes(DataInputStream stream)
    {
        byte[] result;
        
        try
        {
            result = readLengthPrefixed(stream);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = null;
        }
        
        return result;
    }

    /**
     * Reads a big-endian int length and then exactly that many bytes, in chunks of at most 4096,
     * so a large stated length doesn't allocate its full size before data arrives. Example: length
     * 10000 reads 4096, 4096, then 1808 when each read fills. Length 0 reads nothing and returns
     * an empty array.
     */
    private static byte[] readLengthPrefixed(DataInputStream stream) throws IOException
    {
        int length = stream.readInt();
        if (length < 0)
        {
            throw new IOException("Invalid length: " + length);
        }
        int chunkSize = Math.min(length, 4096);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte chunk[] = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0)
        {
            // read may return fewer bytes than asked for, so the loop continues until remaining
            // reaches 0. A return of -1 means the stream ended before length bytes arrived.
            int n = stream.read(chunk, 0, Math.min(remaining, chunkSize));
            if (n < 0)
            {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Replaces non-overlapping matches from left to right by cutting source after each match.
     * Example: ("aaa", "aa", "b") appends "b", leaves "a", and returns "ba".
     */
    public static String replaceAll(String source, String target, String replacement)
    {
        StringBuffer buffer;
        
        int idx;
        buffer = new StringBuffer();
        while((idx = source.indexOf(target)) != -1 )
        {
            buffer.append(new StringBuffer().append(source.substring(0, idx)).append(replacement).toString());
            source = source.substring(idx + target.length());
        }
        buffer.append(source);
        
        return buffer.toString();
    }

    /**
     * Inserts a dot before every third digit counted from the right, keeping a leading minus (char
     * 45 is '-'). Example: "-1234567" becomes "1234567", is built right to left as "7", "67",
     * "567", "4.567" and so on up to "1.234.567", and is returned as "-1.234.567". An empty string
     * returns empty.
     */
    public static String formatThousands(String value)
    {
        String result = "";
        String sign = "";
        if (value.equals(""))
        {
            result = "";
            return result;
        }
        if (value.charAt(0) == 45)
        {
            sign = "-";
            value = value.substring(1);
        }
        for (int i = value.length() - 1; i >= 0; i--)
        {
            if ((value.length() - 1 - i) % 3 == 0 && value.length() - 1 - i > 0)
            {
                result = new StringBuffer().append(value.charAt(i)).append(".").append(result).toString();
                continue;
            }
            result = new StringBuffer().append(value.charAt(i)).append(result).toString();
        }

        result = new StringBuffer().append(sign).append(result).toString();
        
        return result;
    }

    public static void sendSms(String displayText, short portNumber)
    {
        ConfirmDialog.show(displayText, "sms://" + portNumber,
                new SoftKey("", GameSettings.getDisplay(), 88827, null),
                new SoftKey("", GameSettings.getDisplay(), 88828, null));
    }

    /**
     * platformRequest is attempted, and notifyDestroyed runs in finally whether or not it
     * succeeded, so the midlet always ends after this call.
     */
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
            GameMidlet.midlet.notifyDestroyed();
        }
    }

    /**
     * The largest non-zero unit picks the format: days give "XdYh", hours give "XhY'", and
     * otherwise zero-padded "MM:SS". Examples: 90061 gives 1501 min and 1 s, then 25 h and 1 min,
     * then 1 d and 1 h, so "1d1h". 3725 gives "1h2'". 75 gives "01:15".
     */
    public static String formatDuration(int seconds) {
        String result;
        int minutes = 0;
        int hours = 0;
        int days = 0;
        if (seconds >= 60) {
            minutes = seconds / 60;
            seconds = seconds % 60;
        }
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes = minutes % 60;
        }
        if (hours >= 24) {
            days = hours / 24;
            hours = hours % 24;
        }
        String buffer = "";

        if (days > 0) {
            buffer = new StringBuffer().append(buffer).append(days).toString();
            buffer = new StringBuffer().append(buffer).append("d").toString();
            result = new StringBuffer().append(buffer).append(hours).append("h").toString();
        } else if (hours > 0) {
            buffer = new StringBuffer().append(buffer).append(hours).toString();
            buffer = new StringBuffer().append(buffer).append("h").toString();
            result = new StringBuffer().append(buffer).append(minutes).append("'").toString();
        } else {
            if (minutes > 9) {
                buffer = new StringBuffer().append(buffer).append(minutes).toString();
            } else {
                buffer = new StringBuffer().append(buffer).append("0").append(minutes).toString();
            }

            buffer = new StringBuffer().append(buffer).append(":").toString();

            if (seconds > 9) {
                result = new StringBuffer().append(buffer).append(seconds).toString();
            } else {
                result = new StringBuffer().append(buffer).append("0").append(seconds).toString();
            }
        }

        return result;
    }

    /**
     * Splits at every occurrence of delimiter, keeps empty tokens, and always adds the remainder,
     * so the result has one more entry than there are matches. Example: ("a--b-", "-") gives ["a",
     * "", "b", ""].
     */
    public static String[] split(String input, String delimiter)
    {
        EntityList tokens;
        String result[];
        
        tokens = new EntityList();

        for(int idx = input.indexOf(delimiter); idx >= 0 ; idx = input.indexOf(delimiter))
        {
            tokens.addElement(input.substring(0, idx));
            input = input.substring(idx + delimiter.length());
        }
        tokens.addElement(input);
        
        result = new String[tokens.size()];
        
        if (tokens.size() > 0)
        {
            for (int i = 0; i < tokens.size(); i++)
            {
                result[i] = (String) tokens.elementAt(i);
            }
        }
        
        return result;
    }

    public static void initStatics()
    {
        random = new Random();
    }

    public static void clears()
    {
        random = null;
    }
}
