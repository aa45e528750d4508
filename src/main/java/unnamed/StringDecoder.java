/*
 * Draws strings with an alignment code and splits text into lines that fit a pixel width, measured
 * in each instance's own font. draw uses the font passed in, while decode uses the instance's
 * font.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Draws text in a font and wraps it to a width.
public final class StringDecoder {
    public static Font font = Font.getDefaultFont();
    public static Font labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static StringDecoder textRenderer = new StringDecoder(font);
    public static StringDecoder nameDecoder = new StringDecoder(labelFont);
    public static StringDecoder descriptionDecoder = new StringDecoder(font);
    private final Font lineFont;

    public StringDecoder(Font lineFont) {
        this.lineFont = lineFont;
    }

    // align 0 left, 1 centre, 2 right
    public final void draw(ScreenGraphics g, String text, int x, int y, int align, Font textFont) {
        // Align 1 maps to HCENTER, 2 to RIGHT and anything else to LEFT, always anchored at the
        // top.
        int anchor = align == 1 ? Graphics.HCENTER : (align == 2 ? Graphics.RIGHT : Graphics.LEFT);
        g.drawString(text, x, y, anchor | Graphics.TOP, textFont);
    }

    // the lines of text, broken between words so that none is wider than width
    public final String[] decode(String text, int width) {
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        // The test uses <= so the word after the last space is still read. Example: "ab cd" where
        // only "ab" fits gives "ab" and then "cd". Empty text yields one empty line.
        while (start <= text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            String joined = line.length() == 0 ? word : line + " " + word;
            // The first word of a line is always kept, so a word wider than width stays whole on a
            // line of its own.
            if (line.length() > 0 && lineFont.stringWidth(joined) > width) {
                lines.addElement(line);
                line = word;
            } else {
                line = joined;
            }
            start = end + 1;
        }
        lines.addElement(line);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
