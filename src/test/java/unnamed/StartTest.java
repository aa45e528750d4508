/*
 * Moves the stub server's world to map 2, zone 3, waits until the client's Actions report that map
 * and zone, then renders one world-screen frame into an offscreen image. It then marks key 12 as
 * pressed and waits for a List to become current, checks its third entry and puts the main canvas
 * back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import angelchip.nhquyet.main.GameCanvas;
import angelchip.nhquyet.main.GameMidlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Test;

import server.GameServer;

public class StartTest {
    @Test
    public void worldScreenShowsTheServersMapAndTheMenuKeyOpensTheMenu() throws Exception {
        final GameServer server = Harness.start();
        // Both fields change under the world's lock, so a snapshot, which is also built under that
        // lock, cannot show one changed without the other.
        synchronized (server.world) {
            server.world.map = 2;
            server.world.zone = 3;
        }
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return Actions.currentMapId == 2 && Actions.currentZoneId == 3;
            }
        }, 3000L);
        assertTrue(GameCanvas.currentScreen instanceof MapManager);
        Image frame = Image.createImage(GameCanvas.width, GameCanvas.height);
        GameCanvas.currentScreen.render(new ScreenGraphics(frame.getGraphics()));

        GameCanvas.keysPressed[12] = true;
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return Display.getDisplay(GameMidlet.midlet).getCurrent() instanceof List;
            }
        }, 3000L);
        List menu = (List) Display.getDisplay(GameMidlet.midlet).getCurrent();
        assertEquals("Auto GD", menu.getString(2));
        Display.getDisplay(GameMidlet.midlet).setCurrent(MainMenu.canvas);
    }
}
