/*
 * Runnable that walks area indices 15 to 29 and stops at the first point where GameWorld.entities
 * holds a Mob that is alive, has hp above 0 and a non-zero state. For each area other than the
 * current one, it needs locateItem(13) to return a point; the camera goes there first if it is
 * more than 22 pixels away on either axis, then a move is sent, the map is reloaded and the thread
 * sleeps 100 ms. The entity check runs after every index, even when no move was made.
 */
package app.game3;

public final class AutoMoveTask implements Runnable {

    AutoMoveTask() {
    }

    public final void run() {
        for (int i = 15; i < 30; i++) {
            Point autoMoveTarget;
            if (GameMap.areaIndex != i && (autoMoveTarget = GameWorld.locateItem(13)) != null) {
                if (Math.abs(autoMoveTarget.x - Camera.getPosition().x) > 22 || Math.abs(autoMoveTarget.y - Camera.getPosition().y) > 22) {
                    Camera.moveTo(autoMoveTarget.x, autoMoveTarget.y);
                }
                ServerConnection.instance().sendMove(i, -1);
                GameMap.reload();
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                }
            }
            for (int j = 0; j < GameWorld.entities.size(); j++) {
                Mob mob;
                if ((mob = (Mob) GameWorld.entities.elementAt(j)).alive && mob.hp > 0 && mob.state != 0) {
                    return;
                }
            }

        }
    }
}
