/*
 * Keeps the device's key and pointer input in static fields that screens read, and drives
 * whichever GameScreen is in currentScreen. Platform callbacks only set flags and forward key
 * codes. The run() loop, on its own thread, calls update and then handleInput on the screen every
 * 50 ms, clears the pointer flags once a release has been seen, and asks for a repaint. paint then
 * hands the Graphics to the same screen wrapped in a ScreenGraphics. The constructor and
 * sizeChanged keep width, height and mapLabelX in step with the display.
 */
package angelchip.nhquyet.main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameScreen;
import unnamed.MapManager;
import unnamed.ScreenGraphics;
import unnamed.SoftKeyBar;

// The canvas: key and pointer state, and the loop that runs the current screen.
public final class GameCanvas extends Canvas implements Runnable {
    public static GameScreen currentScreen;
    // 5 fire/centre, 12 left soft key, 13 right soft key
    public static boolean[] keysPressed = new boolean[16];
    /**
     * Set by a press and kept until run() clears it after a release, so a click is seen only when
     * pointerDown and pointerReleased are both true, as Button.isPressed requires.
     */
    public static boolean pointerDown;
    public static boolean pointerReleased;
    public static int pointerX;
    public static int pointerY;
    public static int width;
    public static int height;
    public static boolean isLargeScreen;
    public static SoftKeyBar softKeys;
    public static MapManager mapView;
    public static int mapLabelX;
    private static Image labelImage;

    public GameCanvas() {
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        // Only the width counts: a 240x320 screen is large, a 176x208 one is not.
        isLargeScreen = width >= 240;
        // Half the width, for example 120 on a 240-pixel screen.
        mapLabelX = width >> 1;
        GameScreen.setButtonHeight();
    }

    public static boolean isPointerIn(int x, int y, int w, int h) {
        // Both edges are inclusive, so a box at x 10 with w 20 accepts pointerX from 10 through
        // 30, which is w + 1 pixels.
        return pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h;
    }

    public static Image getLabelImage() {
        // Built once, at the button size current on the first call; a later change of button size
        // does not rebuild it.
        if (labelImage == null) {
            labelImage = Image.createImage(GameScreen.buttonWidth, GameScreen.buttonHeight);
            Graphics g = labelImage.getGraphics();
            g.setColor(0x604020);
            g.fillRect(0, 0, GameScreen.buttonWidth, GameScreen.buttonHeight);
        }
        return labelImage;
    }

    public static void hideOverlays() {
        // Clears all 16 key flags; the pointer flags are left as they are.
        for (int i = 0; i < keysPressed.length; i++) {
            keysPressed[i] = false;
        }
    }

    public static void clearPending() {
        pointerDown = false;
        pointerReleased = false;
    }

    protected void sizeChanged(int w, int h) {
        width = w;
        height = h;
        mapLabelX = w >> 1;
    }

    protected void keyPressed(int keyCode) {
        int key = -1;
        // Raw codes map to keysPressed slots: -6 to the left soft key 12, -7 to the right 13, -5
        // or the 5 key to fire 5; any other code sets no flag but still reaches the screen.
        if (keyCode == -6) {
            key = 12;
        } else if (keyCode == -7) {
            key = 13;
        } else if (keyCode == -5 || keyCode == KEY_NUM5) {
            key = 5;
        }
        if (key >= 0) {
            keysPressed[key] = true;
        }
        if (currentScreen != null) {
            currentScreen.onKey(keyCode);
        }
    }

    protected void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerDown = true;
        // A new press drops any release left over, so the click completes only on this press's own
        // release.
        pointerReleased = false;
    }

    protected void pointerReleased(int x, int y) {
        pointerX = x;
        pointerY = y;
        // pointerDown keeps the value the press gave it; both flags stay set until run() has made
        // one pass with them.
        pointerReleased = true;
    }

    protected void paint(Graphics g) {
        if (currentScreen != null) {
            currentScreen.render(new ScreenGraphics(g));
        }
    }

    public void run() {
        while (true) {
            // Read once into a local, so a screen swapped in by another thread does not change
            // mid-pass and a null check cannot go stale.
            GameScreen screen = currentScreen;
            if (screen != null) {
                screen.update();
                screen.handleInput();
                // A release stays visible for exactly one update and handleInput pass, then both
                // pointer flags are cleared.
                if (pointerReleased) {
                    clearPending();
                }
            }
            repaint();
            try {
                // About 20 passes a second, plus the time the screen's own work takes.
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                // Interrupting this thread ends the loop for good.
                return;
            }
        }
    }
}
