/*
 * Visits zones 15 through 29 in order and moves into each zone that differs from the current one.
 * It stops as soon as GameUi.monsters holds a monster that is alive, has positive hp and has a
 * nonzero kind.
 */
package app.trade;

public final class AutoMoveTask
		implements Runnable {

	public final void run() {
		int i = 15;
		do {
			if (i >= 30)
				break;
			if (GameState.zone != i) {
				MapPoint mappoint;
				if ((mappoint = GameUi.findPoint(13)) != null) {
					// Walks to map point 13 only when it is more than 22 units away on either
					// axis; the zone request is scheduled either way.
					if (Math.abs(mappoint.x - GameState2.getPosition().x) > 22
							|| Math.abs(mappoint.y - GameState2.getPosition().y) > 22)
						GameState2.moveTo(mappoint.x, mappoint.y);
					TimerManager
							.getInstance()
							.schedule(i, -1);
					GameState.refresh();
					try {
						Thread.sleep(100L);
					} catch (InterruptedException interruptedexception) {
					}
				}
			}
			for (int j = 0; j < GameUi.monsters.size(); j++) {
				Monster monster;
				if ((monster = (Monster) GameUi.monsters
						.elementAt(j)).alive && monster.hp > 0
						&& monster.kind != 0)
					return;
			}

			i++;
		} while (true);
	}

	AutoMoveTask() {
	}
}
