/*
 * Walks zones 15 to 29 in order. Whenever object 13 is found and the current zone differs, it
 * steps the player next to that object, requests the zone change, refreshes the game state and
 * waits 100 ms. The walk stops early once any monster flagged special is alive with a nonzero
 * status.
 */
package app.screen;

public final class TargetSeeker implements Runnable {

    TargetSeeker() {
    }

    public final void run() {
        for (int map = 15; map < 30; map++) {
            MapObject target;
            if ((GameState.zoneId != map) && (target = GameManager.findObject(13))
                    != null) {
                // Moves only when the gap is more than 22 on either axis; a 30-unit x gap triggers
                // a move, while 20 on both axes does not.
                if ((Math.abs(target.x - Player.getMe().x) > 22)
                        || (Math.abs(target.y - Player.getMe().y) > 22)) {
                    Player.moveTo(target.x, target.y);
                }
                GameClient.getInstance().changeZone(map, -1);
                GameState.refresh();
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                }
            }
            for (int i = 0; i < GameManager.monsters.size(); i++) {
                Monster m = (Monster) GameManager.monsters.elementAt(i);
                if (m.isSpecial && (m.hp > 0) && (m.status != 0)) {
                    return;
                }
            }

        }

    }
}
