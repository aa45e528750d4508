/*
 * Passes a text message on to MapManager.showMessage for display.
 */
package angelchip.nhquyet.main;

import unnamed.MapManager;

public final class Notifier {
    public static void show(String message) {
        MapManager.showMessage(message);
    }
}
