package angelchip.nhquyet.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameConfig;
import unnamed.MainMenu;
import unnamed.MapManager;
import unnamed.ServerConnection;
import unnamed.Session;

// The MIDlet: shows the canvas on the world screen and connects to the server named by the
// application properties server-host and server-port.
public class GameMidlet extends MIDlet {
    public static GameMidlet midlet;
    // the chosen server's id, logged on connect
    public static byte platformType;

    public GameMidlet() {
        midlet = this;
    }

    protected void startApp() {
        // startApp runs again after a pause. Everything below is built only on the first call.
        if (MainMenu.canvas != null) {
            return;
        }
        GameConfig.load();
        GameCanvas canvas = new GameCanvas();
        MainMenu.canvas = canvas;
        MainMenu.menu = new MainMenu();
        MapManager world = new MapManager();
        AppState.targetState = world;
        AppState.activeScreen = world;
        GameCanvas.mapView = world;
        world.activate();
        Display.getDisplay(this).setCurrent(canvas);
        // The loop thread starts only after the canvas is shown.
        new Thread(canvas).start();
        String host = getAppProperty("server-host");
        String port = getAppProperty("server-port");
        // Without both properties no connection is made. The session is set before connect,
        // because ConnectLoop calls it on success and on failure.
        if (host != null && port != null) {
            ServerConnection.getInstance().session = new Session();
            // A port that isn't a number throws NumberFormatException out of startApp.
            ServerConnection.getInstance().connect(host, Integer.parseInt(port.trim()));
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // Any running auto-task stops.
        GameConfig.reset();
    }
}
