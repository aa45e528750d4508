package app.trade3;

public final class BackgroundTask implements Runnable {
    BackgroundTask() {
    }

    /**
     * Goes through areas 15 to 29, skipping the current one. Before scheduling each area it moves
     * toward object 13 if that object is more than 22 away on either axis. It stops at the first
     * object that is alive, has hp and has a non-zero state; this check also runs for the skipped
     * area.
     */
    public final void run() {
        for (int i2 = 15; i2 < 30; i2++) {
            SpriteObject p;
            if (PlayerData.areaId != i2 && (p = ObjectManager.getObject(13)) != null) {
                if (Math.abs(p.x - GameState.getPlayer().x) > 22
                        || Math.abs(p.y - GameState.getPlayer().y) > 22) {
                    GameState.moveTo(p.x, p.y);
                }

                TaskManager.getInstance().schedule(i2, -1);
                PlayerData.refresh();

                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                }
            }

            for (int i3 = 0; i3 < ObjectManager.objects.size(); ++i3) {
                GameObject o = (GameObject) ObjectManager.objects.elementAt(i3);
                if (o.alive && o.hp > 0 && o.state != 0) {
                    return;
                }
            }
        }

    }
}
