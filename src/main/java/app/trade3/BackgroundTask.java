/*
 * Walks through area numbers 15 to 29 in order. For each area that is not PlayerData.areaId and
 * while object 13 exists, it calls GameState.moveTo toward that object if the player is more than
 * 22 units away on either axis. It then schedules the area, refreshes PlayerData and sleeps 100
 * ms.
 */
package app.trade3;

public final class BackgroundTask implements Runnable {
    BackgroundTask() {
    }

    public final void run() {
        for (int area = 15; area < 30; area++) {
            SpriteObject p;
            if (PlayerData.areaId != area && (p = ObjectManager.getObject(13)) != null) {
                if (Math.abs(p.x - GameState.getPlayer().x) > 22
                        || Math.abs(p.y - GameState.getPlayer().y) > 22) {
                    GameState.moveTo(p.x, p.y);
                }

                TaskManager.getInstance().schedule(area, -1);
                PlayerData.refresh();

                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                }
            }

            // This scan runs after every area, skipped or not, so the walk stops at the first
            // object that is alive with hp above 0 and a nonzero state.
            for (int j = 0; j < ObjectManager.objects.size(); ++j) {
                GameObject o = (GameObject) ObjectManager.objects.elementAt(j);
                if (o.alive && o.hp > 0 && o.state != 0) {
                    return;
                }
            }
        }

    }
}
