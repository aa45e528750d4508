package lib;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

// The MIDP display of a MIDlet, as the game's screens use it.
public final class Display {
    private final javax.microedition.lcdui.Display display;

    private Display(javax.microedition.lcdui.Display display) {
        this.display = display;
    }

    public static Display getDisplay(MIDlet midlet) {
        return new Display(javax.microedition.lcdui.Display.getDisplay(midlet));
    }

    public final void setCurrent(Displayable displayable) {
        this.display.setCurrent(displayable);
    }
}
