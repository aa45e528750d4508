/*
 * Runs an automated trade loop that hands items of one template id to a partner character while
 * the player stays in a saved map and zone. tick() moves to the saved map and zone when the player
 * is elsewhere, and closes an open dialog when the task is blocked. Otherwise it loops: request a
 * trade when near the partner, fill and submit an offer once the trade panel opens, confirm when
 * the partner status allows, then drop the offered items from the local inventory. Static flags
 * and timestamps carry the phase between passes and calls, and every failure path resets them and
 * calls GameConfig.reset().
 */
package unnamed;

public final class AutoTrade extends BaseTask
{
  /**
   * Template id that inventory items must match before they can be offered.
   */
  public static int itemId;
  public static int savedMapId;
  public static int savedZoneId;
  public static boolean timeLimited;
  public static boolean anyItem;
  /**
   * Time of the last trade request; requests are at least 7 s apart.
   */
  private static long lastErrorTime;
  /**
   * Start of the current phase; the 2 s, 3 s, 7 s and 15 s waits are measured from it.
   */
  public static long phaseStartTime;
  public static long lastSubmitTime;
  /**
   * Up to 12 items for the current offer, with unused slots left null; each item's index is later
   * used to clear its inventory slot.
   */
  public static Item[] offerSlots;
  /**
   * Set after confirmOffer; the next pass that still finds matching items removes the offered
   * items locally.
   */
  public static boolean waitingConfirm;
  public static boolean partnerReady;
  public static boolean submitted;
  public static boolean offerSent;

  static
  {
    Static.regClass(19);
    initStatics();
  }

  public final void update()
  {
    super.update();
  }

  /**
   * Linear scan of the inventory that skips null slots and ignores timeLeft.
   */
  public static boolean hasItem(int id)
  {
    Item[] items = GameWorld.getInstance().items;
    for (int i = 0; i < items.length; i++)
    {
      if ((items[i] != null) && (items[i].template.id == id))
        return true;
    }
    return false;
  }

  public static boolean hasTimedItem(int id)
  {
    Item[] items = GameWorld.getInstance().items;
    for (int i = 0; i < items.length; i++)
    {
      if ((items[i] != null) && (items[i].template.id == id) && (items[i].timeLeft > 0L))
        return true;
    }
    return false;
  }

  /**
   * Counts timeLeft of zero or less as untimed, so each non-null match falls under exactly one of
   * this check and hasTimedItem.
   */
  public static boolean hasUntimedItem(int id)
  {
    Item[] items = GameWorld.getInstance().items;
    for (int i = 0; i < items.length; i++)
    {
      if ((items[i] != null) && (items[i].template.id == id) && (items[i].timeLeft <= 0L))
        return true;
    }
    return false;
  }

  public final void tick()
  {
    // When the task is blocked and no dialog is open, this tick does nothing.
    if (BaseTask.isBlocked())
    {
      if (GameWorld.dialogOpen)
      {
        ActionLock.locked = true;
        Client.getInstance().closeDialog();
        Actions.refresh();
        ActionLock.locked = false;
        return;
      }
    }
    else if ((Actions.currentMapId == savedMapId) && (Actions.currentZoneId == savedZoneId))
    {
      // Repeats until the task is blocked, the map or zone changes, GameConfig.running is cleared,
      // or a branch returns.
      while ((!BaseTask.isBlocked()) && (Actions.currentMapId == savedMapId) && (Actions.currentZoneId == savedZoneId))
      {
        if (!GameConfig.running)
          return;
        // Continues while matching items remain: untimed ones without timeLimited, timed ones with
        // it, or any match when anyItem is set.
        if (((hasUntimedItem(itemId)) && (!timeLimited)) || ((hasTimedItem(itemId)) && (timeLimited)) || ((anyItem) && (hasItem(itemId))))
        {
          if (waitingConfirm)
          {
            // the previous trade went through: drop the offered items locally
            for (int i = 0; i < offerSlots.length; i++)
            {
              if (offerSlots[i] != null)
              {
                GameWorld.getInstance().items[offerSlots[i].index] = null;
              }
            }
            waitingConfirm = false;
            partnerReady = false;
            phaseStartTime = System.currentTimeMillis();
            submitted = false;
            offerSent = false;
            // Returns so the next tick starts a fresh trade with all phase flags cleared.
            GameConfig.sleep(1000L);
            return;
          }
          int playerX = GameWorld.getInstance().x;
          int playerY = GameWorld.getInstance().y;
          int partnerX = GameWorld.getInstance().partner.x;
          int partnerY = GameWorld.getInstance().partner.y;
          // Squared distance between the player and the partner.
          int distanceSq = (playerX - partnerX) * (playerX - partnerX) + (playerY - partnerY) * (playerY - partnerY);
          int distance;
          if (distanceSq <= 0)
            distance = 0;
          else
          {
            // integer square root by Newton's method
            int guess = (distanceSq + 1) / 2;
            int previous;
            do
            {
              previous = guess;
              // Each step floors both halves separately, so the result can end one below the true
              // root; for 2500 the guesses are 1250, 626, 314, 160, 87, 57, 49, 49, giving 49,
              // which passes the check below 50.
              guess = guess / 2 + distanceSq / (guess << 1);
            }
            while (Math.abs(previous - guess) > 1);
            distance = guess;
          }
          // Requests a trade only within 50 units, with no trade panel open and at least 7 s since
          // the last request.
          if ((distance < 50) && (!MapManager.tradeOpen) && (System.currentTimeMillis() - lastErrorTime >= 7000L))
          {
            // If a phase flag is still set here, the earlier trade is treated as failed: the task
            // shows a message, cancels the offer and resets.
            if ((submitted) || (offerSent) || (waitingConfirm))
            {
              MapManager.showMessage("L\u1ed7i giao d\u1ecbch. T\u1eaft auto 2");
              Client.getInstance().cancelOffer();
              MapManager.getTradePanel().clearOffer();
              waitingConfirm = false;
              partnerReady = false;
              phaseStartTime = System.currentTimeMillis();
              submitted = false;
              offerSent = false;
              GameConfig.reset();
              GameConfig.sleep(1000L);
              return;
            }
            // Both timestamps are taken before the request, so the 7 s throttle and the 2 s offer
            // wait both count from it.
            lastErrorTime = System.currentTimeMillis();
            phaseStartTime = System.currentTimeMillis();
            Client.getInstance().requestTrade(GameWorld.getInstance().partner.charId);
            GameConfig.sleep(2000L);
          }
          else if (MapManager.tradeOpen)
          {
            if (!submitted)
            {
              // Offers unreserved items with the matching template id, up to
              // GameConfig.maxOfferItems, using the same timed and untimed rule as the loop
              // condition.
              offerSlots = new Item[12];
              int count = 0;
              for (int i = 0; i < GameWorld.getInstance().items.length; i++)
              {
                Item item = GameWorld.getInstance().items[i];
                if ((count < GameConfig.maxOfferItems) && (item != null) && (!item.reserved) && (item.template.id == itemId)
                    && (((!timeLimited) && (item.timeLeft <= 0L)) || ((timeLimited) && (item.timeLeft > 0L)) || (anyItem)))
                  offerSlots[count++] = item;
              }
              MapManager.getTradePanel().selectedCount = 0;
              MapManager.offerItems = offerSlots;
              // Polls every 250 ms until at least 2 s have passed since the phase began.
              while (System.currentTimeMillis() - phaseStartTime <= 2000L)
                GameConfig.sleep(250L);
              if (!offerSent)
              {
                // Submits only if 5 s have passed since the last submit; a quicker second attempt
                // aborts and resets instead.
                if (System.currentTimeMillis() - lastSubmitTime >= 5000L)
                {
                  Client.getInstance().submitOffer(0, offerSlots);
                  lastSubmitTime = System.currentTimeMillis();
                }
                else
                {
                  MapManager.showMessage("L\u1ed7i giao d\u1ecbch. T\u1eaft auto 1");
                  Client.getInstance().cancelOffer();
                  MapManager.getTradePanel().clearOffer();
                  waitingConfirm = false;
                  partnerReady = false;
                  phaseStartTime = System.currentTimeMillis();
                  submitted = false;
                  offerSent = false;
                  GameConfig.reset();
                  GameConfig.sleep(1000L);
                  return;
                }
                offerSent = true;
                phaseStartTime = System.currentTimeMillis();
              }
              MapManager.getTradePanel().offerReady = 1;
              // Later passes take the branch below and watch the partner's status instead of
              // building a new offer.
              submitted = true;
            }
            else
            {
              // The first time status 1 is seen, the phase timer restarts, so the waits below
              // count from that moment.
              if ((MapManager.getTradePanel().partnerStatus == 1) && (!partnerReady))
              {
                phaseStartTime = System.currentTimeMillis();
                partnerReady = true;
              }
              // Aborts if more than 15 s have passed while the partner status is still 0 or 1.
              if ((System.currentTimeMillis() - phaseStartTime > 15000L) && ((MapManager.getTradePanel().partnerStatus == 0) || (MapManager.getTradePanel().partnerStatus == 1)))
              {
                MapManager.showMessage("L\u1ed7i giao d\u1ecbch. T\u1eaft auto 3");
                Client.getInstance().cancelOffer();
                MapManager.getTradePanel().clearOffer();
                waitingConfirm = false;
                partnerReady = false;
                phaseStartTime = System.currentTimeMillis();
                submitted = false;
                offerSent = false;
                GameConfig.reset();
                GameConfig.sleep(1000L);
                return;
              }
              // Confirms when status is 2 for at least 3 s, or status 1 for 7 to 15 s; for
              // example, status 1 first seen at t=0 allows confirming from t=7 s.
              if ((partnerReady) && (((MapManager.getTradePanel().partnerStatus == 2) && (System.currentTimeMillis() - phaseStartTime >= 3000L)) || ((System.currentTimeMillis() - phaseStartTime >= 7000L) && (System.currentTimeMillis() - phaseStartTime <= 15000L) && (MapManager.getTradePanel().partnerStatus == 1))))
              {
                Client.getInstance().confirmOffer();
                waitingConfirm = true;
                GameConfig.sleep(1000L);
              }
            }
          }
          GameConfig.sleep(200L);
          continue;
        }
        // No matching items remain: the message depends on the flags, then the offer is cancelled
        // and all state is reset.
        if ((timeLimited) && (!anyItem))
          MapManager.showMessage("\u0110\u00e3 giao d\u1ecbch h\u1ebft vp c\u00f3 h\u1ea1n");
        else if ((!timeLimited) && (!anyItem))
          MapManager.showMessage("\u0110\u00e3 giao d\u1ecbch h\u1ebft vp kh\u00f4ng h\u1ea1n");
        else
          MapManager.showMessage("\u0110\u00e3 giao d\u1ecbch h\u1ebft vp");
        Client.getInstance().cancelOffer();
        MapManager.getTradePanel().clearOffer();
        waitingConfirm = false;
        partnerReady = false;
        phaseStartTime = System.currentTimeMillis();
        submitted = false;
        offerSent = false;
        GameConfig.reset();
        return;
      }
    }
    else
      navigate(savedMapId, savedZoneId, -1, -1);
  }

  public final String toString()
  {
    return "Auto GD";
  }

  /**
   * Unlike clears(), this leaves lastSubmitTime as it is, so the 5 s submit throttle survives
   * re-initialisation.
   */
  public static void initStatics()
  {
    itemId = 0;
    savedMapId = 0;
    savedZoneId = 0;
    timeLimited = false;
    anyItem = false;
    lastErrorTime = 0L;
    phaseStartTime = 0L;
    offerSlots = null;
    waitingConfirm = false;
    partnerReady = false;
    submitted = false;
    offerSent = false;
  }

  public static void clears()
  {
    itemId = 0;
    savedMapId = 0;
    savedZoneId = 0;
    timeLimited = false;
    anyItem = false;
    lastErrorTime = 0L;
    phaseStartTime = 0L;
    lastSubmitTime = 0L;
    offerSlots = null;
    waitingConfirm = false;
    partnerReady = false;
    submitted = false;
    offerSent = false;
  }
}
