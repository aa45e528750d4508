/*
 * A labelled command with an optional image: isPressed tests for a finished pointer click inside
 * its box, and fire hands actionId to the listener, if there is one.
 */
package unnamed;

import angelchip.nhquyet.main.GameCanvas;

import javax.microedition.lcdui.Image;

// A command with a label; width and height 0 mean it sits in the soft-key bar.
public final class Button {
    public String label;
    public Image image;
    public int actionId;
    public ButtonListener listener;
    public int x;
    public int y;
    public int width;
    public int height;

    public Button(String label, Image image, int actionId, ButtonListener listener) {
        this.label = label;
        this.image = image;
        this.actionId = actionId;
        this.listener = listener;
    }

    /**
     * With width and height 0 the box is the single point x, y, so a soft-key-bar button is almost
     * never hit by the pointer.
     */
    public final boolean isPressed() {
        return GameCanvas.pointerDown && GameCanvas.pointerReleased && GameCanvas.isPointerIn(x, y, width, height);
    }

    public final void fire() {
        if (listener != null) {
            listener.onButton(actionId);
        }
    }
}
