/*
 * A Runnable that clamps a map index into Actions.maps, selects that map, then refreshes the trade
 * panel if connected, updates the view and clears the loading flag.
 */
package unnamed;

import angelchip.nhquyet.main.AppState;

public final class SelectMapTask
  implements Runnable
{
  private final int index;

  SelectMapTask(int index)
  {
    this.index = index;
  }

  public final void run()
  {
    try
    {
      int i = this.index;
      if (this.index < 0)
        i = 0;
      if (i >= Actions.maps.size())
        i = Actions.maps.size() - 1;
      // Exceptions are caught here, so the refresh and the clearing of AppState.loading below run
      // either way.
      Actions.selectMap(i);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    System.gc();
    if (ServerConnection.getInstance().connected)
      MapManager.getTradePanel().refresh();
    AppState.updateView();
    AppState.loading = false;
  }
}
