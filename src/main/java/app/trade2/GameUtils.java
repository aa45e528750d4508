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
    public static int randomInt(int i)
    {
        return random.nextInt(i);
    }

    public static int randomOffset()
    {
        // nextInt(14) gives 0..13, so the result is -7..6, one short of symmetric.
        int i = -7 + random.nextInt(14);
        return i;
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
     * Replaces non-overlapping matches left to right, so ("aaa", "aa", "b") gives "ba". ss1 must
     * not be empty: an empty ss1 matches at index 0, the string never shrinks and the loop does
     * not end.
     */
    public static String replaceAll(String s, String ss1, String ss2)
    {
        StringBuffer stringbuffer = new StringBuffer();
        int i;
        for(; (i = s.indexOf(ss1)) != -1; s = s.substring(i + ss1.length()))
        {
            stringbuffer.append(new StringBuffer().append(s.substring(0, i)).append(ss2).toString());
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

        String s2 = "";
        String s="";
        if (thousand.equals("")) {return s;}
        if (thousand.charAt(0)=='-')
        {s2 = "-";thousand=thousand.substring(1);}
        for (int y=thousand.length()-1;y>=0;y--){
            if (((thousand.length()- 1)-y) %3==0 && (thousand.length()-1-y)>0){
                s=new StringBuffer().append(thousand.charAt(y)).append(".").append(s).toString();
            }else{
                s=new StringBuffer().append(thousand.charAt(y)).append(s).toString();
            }
        }
        s = new StringBuffer().append(s2).append(s).toString();
        return s;


    }


    public static void sendSms(String s, short number)
    {
        // The two buttons carry action ids 88827 and 88828, which the dialog hands back when one
        // is pressed.
        DialogUtil.showDialog(s, new StringBuffer().append("sms://").append(number).toString(), new Button("", GameEngine.getLabel(), 88827, null), new Button("", GameEngine.getLabel(), 88828, null));
    }

    public static void openUrl(String s)
    {
        try
        {
            GameMidlet.midlet.platformRequest(s);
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
    public static String formatDuration(int i)
    {
        int j = 0;
        if(i >= 60)
        {
            j = i / 60;
            i %= 60;
        }
        int k = 0;
        if(j >= 60)
        {
            k = j / 60;
            j %= 60;
        }
        int l = 0;
        if(k >= 24)
        {
            l = k / 24;
            k %= 24;
        }
        String s = "";
        String s6;
        if(l > 0)
        {
            String s1 = new StringBuffer().append(s).append(l).toString();
            String s3 = new StringBuffer().append(s1).append("d").toString();
            s6 = new StringBuffer().append(s3).append(k).append("h").toString();
        } else
        if(k > 0)
        {
            String s2 = new StringBuffer().append(s).append(k).toString();
            String s4 = new StringBuffer().append(s2).append("h").toString();
            s6 = new StringBuffer().append(s4).append(j).append("'").toString();
        } else
        {
            String s5;
            if(j > 9)
            {
                s5 = new StringBuffer().append(s).append(j).toString();
            } else
            {
                s5 = new StringBuffer().append(s).append("0").append(j).toString();
            }
            String s7 = new StringBuffer().append(s5).append(":").toString();
            if(i > 9)
            {
                s6 = new StringBuffer().append(s7).append(i).toString();
            } else
            {
                s6 = new StringBuffer().append(s7).append("0").append(i).toString();
            }
        }
        return s6;
    }

    /**
     * Always returns at least one element, and a trailing separator yields a trailing empty
     * string: "a,b," gives ["a", "b", ""]. An empty s2 never advances, so the loop does not end.
     */
    public static String[] splitString(String saoString, String s2)
    {
        StringList saoString2 = new StringList();
        for(int i = saoString.indexOf(s2); i >= 0; i = (saoString = saoString.substring(i + s2.length())).indexOf(s2))
        {
            saoString2.addElement(saoString.substring(0, i));
        }
        saoString2.addElement(saoString);
        String []result2 = new String[saoString2.size()];
        if (saoString2.size() > 0) {
            for (int j = 0; j < saoString2.size(); j++) {
                result2[j] = (String) saoString2.elementAt(j);
            }
        }
        return result2;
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
