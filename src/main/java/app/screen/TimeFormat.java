/*
 * Turns a count of seconds into a short display string.
 */
package app.screen;

import java.util.Random;

public final class TimeFormat {

   /**
    * Carries seconds into minutes, hours and days, then shows only the two largest units. For
    * example, 90061 gives 1d1h, 3725 gives 1h2', and 65 gives 01:05, where minutes and seconds
    * below 10 get a leading zero.
    */
   public static String formatDuration(int totalSeconds) {
      int minutes = 0;
      int remainingSeconds = totalSeconds;
      if (totalSeconds >= 60) {
         minutes = totalSeconds / 60;
         remainingSeconds = totalSeconds % 60;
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

      String text = "";
      String result;
      if (days > 0) {
         result = (new StringBuffer(text)).append(days).toString() + "d" + hours + "h";
      } else if (hours > 0) {
         result = (new StringBuffer(text)).append(hours).toString() + "h" + minutes + "'";
      } else {
         if (minutes > 9) {
            result = (new StringBuffer(text)).append(minutes).toString() + ":";
         } else {
            result = (new StringBuffer(text)).append("0").append(minutes).toString() + ":";
         }

         if (remainingSeconds > 9) {
            result = result + remainingSeconds;
         } else {
            result = result + "0" + remainingSeconds;
         }
      }

      return result;
   }

   static {
      Static.regClass(17);
      initStatics();
   }

   public static void initStatics() {
      // Builds a Random that is not kept.
      new Random();
   }

   public static void clears() {
   }
}
