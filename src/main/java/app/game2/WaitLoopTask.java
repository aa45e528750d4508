/*
 * Steps through areas 15 to 29. For each area other than the current one, when
 * Dialogs.findPoint(13) returns a point, the player is moved there if more than 22 pixels away on
 * either axis. A request with that area index is then sent, state is refreshed, and the thread
 * pauses 100 ms.
 */
package app.game2;

public final class WaitLoopTask implements Runnable {

    WaitLoopTask() {
    }

    public final void run() {
        // Walk through areas 15..29 until an active ground item shows up
        for (int areaIndex = 15; areaIndex < 30; areaIndex++) {
            Point point;
            if (GameState.areaId != areaIndex && (point = Dialogs.findPoint(13)) != null) {
                if (Math.abs(point.x - Player.getPosition().x) > 22 || Math.abs(point.y - Player.getPosition().y) > 22) {
                    Player.moveTo(point.x, point.y);
                }
                NetworkManager.getInstance().sendRequest(areaIndex, -1);
                GameState.refreshState();
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException ex) {
                }
            }
            // Runs even for skipped areas. It returns on the first item that is active, has
            // positive health and has a non-zero mode.
            for (int loop = 0; loop < Dialogs.groundItems.size(); loop++) {
                GroundItem item = (GroundItem) Dialogs.groundItems.elementAt(loop);
                if (item.isActive && item.health > 0 && item.mode != 0) {
                    return;
                }
            }
        }
    }
}
