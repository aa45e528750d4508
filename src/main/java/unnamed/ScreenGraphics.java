/*
 * Wraps an LCDUI Graphics so that screens draw through one small API, and each method passes its
 * call to the wrapped object. drawImage always anchors at top-left. drawString sets the font on
 * every call before drawing, so no font carries over from one string to the next.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The canvas graphics as the screens draw on it.
public final class ScreenGraphics {
    public static int scale = 1;
    /**
     * The wrapped Graphics, fixed when the wrapper is built.
     */
    private final Graphics g;

    public ScreenGraphics(Graphics g) {
        this.g = g;
    }

    public final int getTranslateX() {
        return g.getTranslateX();
    }

    public final int getTranslateY() {
        return g.getTranslateY();
    }

    public final void translate(int x, int y) {
        g.translate(x, y);
    }

    public final void setClip(int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public final void setColor(int rgb) {
        g.setColor(rgb);
    }

    public final void fillRect(int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    public final void drawImage(Image image, int x, int y) {
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawString(String text, int x, int y, int anchor, Font font) {
        g.setFont(font);
        g.drawString(text, x, y, anchor);
    }
}
