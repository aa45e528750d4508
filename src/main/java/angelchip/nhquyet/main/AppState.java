package angelchip.nhquyet.main;

import javax.microedition.lcdui.Display;

import unnamed.GameScreen;
import unnamed.MainMenu;
import unnamed.MapManager;

// What the program shows and where it is going.
public final class AppState {
    public static boolean loading;
    public static boolean blackBerry;
    public static boolean directTcp;
    public static GameScreen currentState;
    public static GameScreen targetState;
    public static MapManager activeScreen;

    // loading is over: show the canvas again
    public static void updateView() {
        // Before startApp has made the canvas there is nothing to return to, so this does nothing.
        if (MainMenu.canvas != null) {
            Display.getDisplay(GameMidlet.midlet).setCurrent(MainMenu.canvas);
        }
    }
}
