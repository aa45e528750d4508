/*
 * Paints the soft-key bar across the bottom GameScreen.buttonHeight pixels and draws up to three
 * commands in it, at the left edge, the centre and the right edge.
 */
package unnamed;

import angelchip.nhquyet.main.GameCanvas;

// Paints the soft-key bar.
public final class HudRenderer {
    public static void drawHud(ScreenGraphics g) {
        g.setColor(0x302010);
        g.fillRect(0, GameCanvas.height - GameScreen.buttonHeight, GameCanvas.width, GameScreen.buttonHeight);
        g.setColor(0xFFFFFF);
    }

    // left, centre and right commands
    public static void drawButtons(ScreenGraphics g, Button left, Button center, Button right) {
        int y = GameCanvas.height - GameScreen.buttonHeight;
        drawButton(g, left, 0, y);
        // With width 240 and buttonWidth 80, the centre button sits at x 80 and the right one at x
        // 160.
        drawButton(g, center, (GameCanvas.width - GameScreen.buttonWidth) >> 1, y);
        drawButton(g, right, GameCanvas.width - GameScreen.buttonWidth, y);
    }

    private static void drawButton(ScreenGraphics g, Button button, int x, int y) {
        // An empty slot draws nothing.
        if (button == null) {
            return;
        }
        if (button.image != null) {
            g.drawImage(button.image, x, y);
        }
        g.setColor(0xFFFFFF);
        // The label is drawn at the button's horizontal middle, 4 pixels below the top of the bar,
        // with alignment 1 and the label font.
        StringDecoder.textRenderer.draw(g, button.label, x + (GameScreen.buttonWidth >> 1), y + 4, 1, StringDecoder.labelFont);
    }
}
