/*
 * A Runnable that walks zones 15 to 29. For each zone that is not already current, it moves the
 * player to findWaypoint(13) when the player is more than 22 units away on either axis, then
 * requests that zone, reloads zone state and waits 100 ms. After each zone it returns as soon as
 * the creature list holds a boss with hp above zero and nonzero status. When findWaypoint returns
 * null, no change is requested, and the boss check runs on the zone the player is already in.
 */
package game;

public final class NearbyScanner implements Runnable {
    NearbyScanner() {
    }

    public final void run() {
        for (int zoneId = 15; zoneId < 30; zoneId++) {
            if (GameState.zoneId != zoneId) {
                Waypoint exit = GameManager.findWaypoint(13);
                if (exit != null) {
                    if (Math.abs(exit.x - Player.getInstance().x) > 22 || Math.abs(exit.y - Player.getInstance().y) > 22) {
                        Player.moveTo(exit.x, exit.y);
                    }
                    NetworkClient.getInstance().requestChangeZone(zoneId, -1);
                    GameState.reloadZone();

                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException ignored) {
                    }
                }
            }

            // Stop once a live boss is present in the current zone.
            for (int i = 0; i < GameManager.creatures.size(); i++) {
                Creature creature = (Creature) GameManager.creatures.elementAt(i);
                if (creature.isBoss && creature.hp > 0 && creature.status != 0) {
                    return;
                }
            }
        }
    }
}
