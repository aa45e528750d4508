/*
 * Walks zones 15 to 29, skipping the current one. While player 13 is found, it recentres the
 * camera when the player is more than 22 pixels away, requests the zone, refreshes state and
 * sleeps 100 ms. After each zone step it stops as soon as WorldScene holds an active monster with
 * hp above 0 and nonzero state.
 */
package app.game;

public final class PlayerWatchTask implements Runnable
{

	PlayerWatchTask()
	{
	}

	public final void run()
	{
		for(int i = 15; i < 30; i++)
		{
			if(GameState.zoneId != i)
			{
				Player player = WorldScene.findPlayer(13);
				if(player != null)
				{
					if(Math.abs(player.x - Camera.get().x) > 22 || Math.abs(player.y - Camera.get().y) > 22)
						Camera.setPosition(player.x, player.y);
					NetworkClient.get().sendZoneRequest(i, -1);
					GameState.refresh();
					try
					{
						Thread.sleep(100L);
					}
					catch(InterruptedException interruptedexception) { }
				}
			}
			for(int j = 0; j < WorldScene.monsters.size(); j++)
			{
				Monster monster = (Monster)WorldScene.monsters.elementAt(j);
				if(monster.active && monster.hp > 0 && monster.state != 0)
					return;
			}

		}

	}
}
