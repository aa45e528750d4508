package app.trade2;

public final class AutoMoveThread
    implements Runnable
{

    AutoMoveThread()
    {
    }

    /**
     * Tries zones 15 to 29 in order. For each zone it is not already in, it walks to point 13 only
     * when more than 22 away on either axis, requests the zone, then waits 100 ms. If there is no
     * point, the move is skipped but the unit check still runs.
     */
    public final void run()
    {
        for(int i = 15; i < 30; i++)
        {
            if(MapState.zoneId != i)
            {
                Point point = GameWorld.findPoint(13);
                if(point != null)
                {
                    if(Math.abs(point.x - Player.get().x) > 22 || Math.abs(point.y - Player.get().y) > 22)
                    {
                        Player.moveTo(point.x, point.y);
                    }

                    TaskManager.get().schedule(i, -1);
                    MapState.refresh();
                    try
                    {
                        Thread.sleep(100L);
                    }
                    catch(InterruptedException interruptedexception)
                    {
                    }
                }
            }
            // Stop once a living unit is found in the current zone.
            for(int j = 0; j < GameWorld.units.size(); j++)
            {
                Unit unit;
                if((unit = (Unit)GameWorld.units.elementAt(j)).alive && unit.hp > 0 && unit.state != 0)
                {
                    return;
                }
            }
        }

    }
}
