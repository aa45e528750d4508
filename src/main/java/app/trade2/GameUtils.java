package app.trade2;

import e.angelchip.nhquyet.main.GameMidlet;
import e.angelchip.nhquyet.main.GameEngine;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Random;

public final class GameUtils
{
    private static Random random;

    public GameUtils()
    {
    }

    /**
     * Throws until initStatics has run, or after clears has set random to null.
     */
    public static int randomInt(int bound)
    {
        return random.nextInt(bound);
    }

    public static int randomOffset()
    {
        // nextInt(14) gives 0..13, so the result is -7..6, one short of symmetric.
        return -7 + random.nextInt(14);
    }

    /**
     * Reads a 4-byte big-endian length followed by that many bytes. A length of 0 gives an empty
     * array. Any failure, including a negative length or the stream ending early, returns null and
     * drops what was read.
     */
    public static byte[] readPacketBytes(PacketReader reader)
    {
        try
        {
            int length = reader.getStream().readInt();
            if(length < 0)
            {
                throw new IOException("Invalid length: " + length);
            }
            // Chunks of at most 4096 bytes mean a large claimed length is not allocated in one go.
            // read may return fewer bytes than asked, hence the loop.
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 4096));
            int remaining = length;
            while(remaining > 0)
            {
                byte[] chunk = new byte[Math.min(remaining, 4096)];
                int n = reader.getStream().read(chunk);
                if(n < 0)
                {
                    throw new EOFException();
                }
                out.write(chunk, 0, n);
                remaining -= n;
            }
            return out.toByteArray();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Same format and failure handling as readPacketBytes.
     */
    public static byte[] readPacketData(PacketReader reader)
    {
        try
        {
            int length = reader.getStream().readInt();
            if(length < 0)
            {
                throw new IOException("Invalid length: " + length);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 4096));
            int remaining = length;
            while(remaining > 0)
            {
                byte[] chunk = new byte[Math.min(remaining, 4096)];
                int n = reader.getStream().read(chunk);
                if(n < 0)
                {
                    throw new EOFException();
                }
                out.write(chunk, 0, n);
                remaining -= n;
            }
            return out.toByteArray();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Same format as readPacketBytes, read straight from a DataInputStream.
     */
    public static byte[] readBytes(DataInputStream reader)
    {
        try
        {
            int length = reader.readInt();
            if(length < 0)
            {
                throw new IOException("Invalid length: " + length);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 4096));
            int remaining = length;
            while(remaining > 0)
            {
                byte[] chunk = new byte[Math.min(remaining, 4096)];
                int n = reader.read(chunk);
                if(n < 0)
                {
                    throw new EOFException();
                }
                out.write(chunk, 0, n);
                remaining -= n;
            }
            return out.toByteArray();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return null;
    }


    /**
     * Replaces non-overlapping matches left to right, so ("aaa", "aa", "b") gives "ba". from must
     * not be empty: an empty from matches at index 0, the string never shrinks and the loop does
     * not end.
     */
    public static String replaceAll(String s, String from, String to)
    {
        StringBuffer stringbuffer = new StringBuffer();
        int i;
        for(; (i = s.indexOf(from)) != -1; s = s.substring(i + from.length()))
        {
            stringbuffer.append(new StringBuffer().append(s.substring(0, i)).append(to).toString());
        }

        stringbuffer.append(s);
        return stringbuffer.toString();
    }

    /**
     * Inserts a dot every three digits from the right, keeping a leading minus: "-1234567" becomes
     * "-1.234.567", and "" returns "". Characters are not checked to be digits.
     */
    public static String formatThousands(String thousand)
    {

        String sign = "";
        String s="";
        if (thousand.equals("")) {return s;}
        if (thousand.charAt(0)=='-')
        {sign = "-";thousand=thousand.substring(1);}
        for (int y=thousand.length()-1;y>=0;y--){
            if (((thousand.length()- 1)-y) %3==0 && (thousand.length()-1-y)>0){
                s=new StringBuffer().append(thousand.charAt(y)).append(".").append(s).toString();
            }else{
                s=new StringBuffer().append(thousand.charAt(y)).append(s).toString();
            }
        }
        s = new StringBuffer().append(sign).append(s).toString();
        return s;


    }


    public static void sendSms(String s, short number)
    {
        // The two buttons carry action ids 88827 and 88828, which the dialog hands back when one
        // is pressed.
        DialogUtil.showDialog(s, new StringBuffer().append("sms://").append(number).toString(), new Button("", GameEngine.getLabel(), 88827, null), new Button("", GameEngine.getLabel(), 88828, null));
    }

    public static void openUrl(String url)
    {
        try
        {
            GameMidlet.midlet.platformRequest(url);
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return;
        }
        finally
        {
            // Runs on success and on failure alike, so the MIDlet is always shut down after the
            // request.
            GameMidlet.midlet.notifyDestroyed();
        }
    }

    /**
     * Takes seconds. Under an hour it gives zero-padded mm:ss, so 75 gives "01:15". With hours it
     * gives hours and unpadded minutes, so 3725 gives "1h2'". With days it gives days and hours,
     * so 90061 gives "1d1h".
     */
    public static String formatDuration(int seconds)
    {
        int minutes = 0;
        if(seconds >= 60)
        {
            minutes = seconds / 60;
            seconds %= 60;
        }
        int hours = 0;
        if(minutes >= 60)
        {
            hours = minutes / 60;
            minutes %= 60;
        }
        int days = 0;
        if(hours >= 24)
        {
            days = hours / 24;
            hours %= 24;
        }
        String s = "";
        String result;
        if(days > 0)
        {
            result = new StringBuffer().append(s).append(days).append("d").append(hours).append("h").toString();
        } else
        if(hours > 0)
        {
            result = new StringBuffer().append(s).append(hours).append("h").append(minutes).append("'").toString();
        } else
        {
            String minuteText;
            if(minutes > 9)
            {
                minuteText = new StringBuffer().append(s).append(minutes).toString();
            } else
            {
                minuteText = new StringBuffer().append(s).append("0").append(minutes).toString();
            }
            String clockPrefix = new StringBuffer().append(minuteText).append(":").toString();
            if(seconds > 9)
            {
                result = new StringBuffer().append(clockPrefix).append(seconds).toString();
            } else
            {
                result = new StringBuffer().append(clockPrefix).append("0").append(seconds).toString();
            }
        }
        return result;
    }

    /**
     * Always returns at least one element, and a trailing separator yields a trailing empty
     * string: "a,b," gives ["a", "b", ""]. An empty separator never advances, so the loop does
     * not end.
     */
    public static String[] splitString(String text, String separator)
    {
        StringList parts = new StringList();
        for(int i = text.indexOf(separator); i >= 0; i = (text = text.substring(i + separator.length())).indexOf(separator))
        {
            parts.addElement(text.substring(0, i));
        }
        parts.addElement(text);
        String []result = new String[parts.size()];
        if (parts.size() > 0) {
            for (int j = 0; j < parts.size(); j++) {
                result[j] = (String) parts.elementAt(j);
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

    static
    {
        Static.regClass(22);
        initStatics();
    }
}
