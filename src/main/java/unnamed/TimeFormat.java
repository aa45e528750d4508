/*
 * Formats a number of seconds into a short string with the two largest non-zero units. For
 * example, 59 gives "00:59", 3725 gives "1h2'" and 90061 gives "1d1h".
 */
package unnamed;

import java.util.Random;

public final class TimeFormat
{
  static
  {
    Static.regClass(17);
    initStatics();
  }

  public static String formatDuration(int seconds)
  {
    int minutes = 0;
    if (seconds >= 60)
    {
      minutes = seconds / 60;
      seconds %= 60;
    }
    int hours = 0;
    if (minutes >= 60)
    {
      hours = minutes / 60;
      minutes %= 60;
    }
    int days = 0;
    if (hours >= 24)
    {
      days = hours / 24;
      hours %= 24;
    }
    String str = "";
    String result;
    if (days > 0)
      result = str + days + "d" + hours + "h";
    else if (hours > 0)
      result = str + hours + "h" + minutes + "'";
    else
    {
      String prefix;
      if (minutes > 9)
        prefix = str + minutes;
      else
        prefix = str + "0" + minutes;
      prefix = prefix + ":";
      if (seconds > 9)
        result = prefix + seconds;
      else
        result = prefix + "0" + seconds;
    }
    return result;
  }

  public static void initStatics()
  {
    // Creates a Random without keeping it.
    new Random();
  }

  public static void clears()
  {
  }
}
