/*
 * Runnable that moves the player through a range of areas until one holds a living mob, sleeping
 * briefly on its calling thread after each switch.
 */
package game2;

public final class WaitTask
    implements Runnable
{
  WaitTask()
  {
  }

  // Walks through areas 15..29 and stops once a living mob is present
  public final void run()
  {
    Point point;
    for (int areaId = 15; areaId < 30; areaId++)
    {
      // When findPoint gives null, no switch happens, but the mobs present are still checked.
      if (GameState.areaId != areaId)
      {
        point = Dialog.findPoint(13);
        if (point != null)
        {
          // The camera moves to the point only when it is more than 22 units away on either axis.
          if (Math.abs(point.x - CameraHelper.getCamera().x) > 22 ||
              Math.abs(point.y - CameraHelper.getCamera().y) > 22)
          {
            CameraHelper.moveCamera(point.x, point.y);
          }
          Dispatcher.getInstance().dispatch(areaId, -1);
          GameState.loadArea();
          try
          {
            Thread.sleep(100);
          }
          catch (InterruptedException ex)
          {
          }
        }
      }

      boolean noLiveMob = true;
      for (int j = 0; j < Dialog.mobs.size(); j++)
      {
        Mob mob = (Mob) Dialog.mobs.elementAt(j);
        // A mob counts as living only when alive, with hp above 0 and a nonzero status.
        if ( (!mob.alive) || (mob.hp <= 0) || (mob.status == 0))
        {
          continue;
        }
        noLiveMob = false;
        break;
      }

      if (noLiveMob)
      {
        continue;
      }
      else
      {
        return;
      }
    }

  }
}
