/*
 * Checks the duration, thousands, split and replace helpers on values just either side of where
 * their output changes form.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilitiesTest {
    @Test
    public void timeFormatSwitchesFormAtEachBound() {
        // Under 3600 s the form is mm:ss, from 3600 it is hours and minutes, and from 86400 it is
        // days and hours; for example, 3600 gives 1h0'.
        assertEquals("00:59", TimeFormat.formatDuration(59));
        assertEquals("01:00", TimeFormat.formatDuration(60));
        assertEquals("59:59", TimeFormat.formatDuration(3599));
        assertEquals("1h0'", TimeFormat.formatDuration(3600));
        assertEquals("23h59'", TimeFormat.formatDuration(86399));
        assertEquals("1d0h", TimeFormat.formatDuration(86400));
        // 90061 s is 1 day, 1 h, 1 min and 1 s; only the agreement of the two formatters is
        // checked here, not the text.
        assertEquals(TimeFormat.formatDuration(90061), GameUtil.formatDuration(90061));
    }

    @Test
    public void thousandsAreGroupedKeepingTheSign() {
        assertEquals("1.234.567", GameUtil.formatThousands("1234567"));
        assertEquals("-12.345", GameUtil.formatThousands("-12345"));
        assertEquals("999", GameUtil.formatThousands("999"));
        assertEquals("", GameUtil.formatThousands(""));
    }

    @Test
    public void splitKeepsEmptyPiecesAndReplaceIsLeftToRight() {
        // Empty pieces between and after separators are kept, so a trailing ";" yields a final
        // empty string.
        assertArrayEquals(new String[]{"a", "", "b", ""}, GameUtil.splitString("a;;b;", ";"));
        assertArrayEquals(new String[]{"abc"}, GameUtil.splitString("abc", ";"));
        assertEquals("xbxb", GameUtil.replaceAll("abab", "a", "x"));
        // In "aaa", the match at index 0 is replaced and scanning resumes after it, so the
        // overlapping match at index 1 is skipped, giving "ba".
        assertEquals("ba", GameUtil.replaceAll("aaa", "aa", "b"));
    }
}
