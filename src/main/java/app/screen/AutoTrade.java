/*
 * Automates handing items of one id to the current player's partner. While GameState matches a
 * stored pair, runAutoTrade loops: it requests a trade when the partner is near, offers a filtered
 * batch, confirms when the partner's status allows, and clears the traded slots. It stops when no
 * qualifying item is left or a timing check fails. Progress lives in the public static fields, so
 * flags and timestamps carry over between calls, and the stop and error exits reset them and halt
 * GameTimer.
 */
package app.screen;

public final class AutoTrade extends BaseScreen {
   public static int tradeType = 0;
   /**
    * Must equal GameState.state and GameState.index for the trade loop to run.
    */
   public static int tradeIndex = 0;
   public static int tradeCount = 0;
   /**
    * withExpiry selects items with expiry above zero, otherwise zero or below; expired accepts any
    * expiry.
    */
   public static boolean withExpiry = false;
   public static boolean expired = false;
   /**
    * The request and send times enforce 7000 ms and 5000 ms spacing; stateStartTime times the
    * current phase.
    */
   private static long lastCheckTime = 0L;
   public static long stateStartTime = 0L;
   public static long lastSendTime = 0L;
   public static ItemSlot[] selectedItems = null;
   /**
    * Phase flags: sent after the offer step, done after sendItems, confirmed once partner status 1
    * is seen, waitingConfirm after confirmTrade.
    */
   public static boolean waitingConfirm = false;
   public static boolean confirmed = false;
   public static boolean sent = false;
   public static boolean done = false;

   public final void update() {
      super.update();
   }

   /**
    * Scans the current player's item slots, skipping null ones, and returns true at the first slot
    * with this item id.
    */
   public static boolean containsItem(int itemId) {
      Player player = Player.current();
      ItemSlot[] items = player.items;
      boolean found = false;

      for(int i = 0; i < items.length; ++i) {
         if (items[i] != null && items[i].item.id == itemId) {
            found = true;
            break;
         }
      }

      return found;
   }

   /**
    * Same scan, but the slot must also have an expiry above zero.
    */
   public static boolean containsActiveItem(int itemId) {
      Player player = Player.current();
      ItemSlot[] items = player.items;
      boolean found = false;

      for(int i = 0; i < items.length; ++i) {
         if (items[i] != null && items[i].item.id == itemId && items[i].expiry > 0L) {
            found = true;
            break;
         }
      }

      return found;
   }

   /**
    * Same scan, matching only slots whose expiry is zero or below.
    */
   public static boolean containsExpiredItem(int itemId) {
      Player player = Player.current();
      ItemSlot[] items = player.items;
      boolean found = false;

      for(int i = 0; i < items.length; ++i) {
         if (items[i] != null && items[i].item.id == itemId && items[i].expiry <= 0L) {
            found = true;
            break;
         }
      }

      return found;
   }

   public final void runAutoTrade() {
      // While the screen is active and the player is in game, any trade is cancelled and GameState
      // is reset with SyncFlags.syncing raised around it; an active screen outside the game does
      // nothing.
      if (BaseScreen.isActive()) {
         if (Player.inGame) {
            SyncFlags.syncing = true;
            GameClient.getInstance().cancelTrade();
            GameState.reset();
            SyncFlags.syncing = false;
            return;
         }
      } else if (GameState.state == tradeIndex && GameState.index == tradeCount) {
         while (!BaseScreen.isActive() && GameState.state == tradeIndex && GameState.index == tradeCount) {
            if (!GameTimer.running) {
               return;
            }

            // Carries on only if an item of the wanted kind is left: with withExpiry, one with
            // expiry above zero; without it, one at zero or below; with expired, any item of the
            // id. Otherwise it shows a completion message for that kind, closes the trade and
            // stops.
            if (!containsExpiredItem(tradeType) || withExpiry) {
               if (!containsActiveItem(tradeType) || !withExpiry) {
                  if (!expired || !containsItem(tradeType)) {
                     if (withExpiry && !expired) {
                        GameManager.showMessage("Đã giao dịch hết vp có hạn");
                     } else if (!withExpiry && !expired) {
                        GameManager.showMessage("Đã giao dịch hết vp không hạn");
                     } else {
                        GameManager.showMessage("Đã giao dịch hết vp");
                     }

                     GameClient.getInstance().closeTrade();
                     GameManager.getSession().reset();
                     waitingConfirm = false;
                     confirmed = false;
                     stateStartTime = System.currentTimeMillis();
                     sent = false;
                     done = false;
                     GameTimer.halt();
                     return;
                  }
               }
            }

            // waitingConfirm means confirmTrade went out on an earlier pass. The offered slots are
            // nulled in the local inventory so that the next offer and the stop check no longer
            // see them, and then a new round starts. Null entries are the unused tail of the
            // 12-slot array.
            if (waitingConfirm) {
               for(int i = 0; i < selectedItems.length; ++i) {
                  if (selectedItems[i] != null) {
                     int slot = selectedItems[i].slot;
                     Player.current().items[slot] = null;
                  }
               }

               waitingConfirm = false;
               confirmed = false;
               stateStartTime = System.currentTimeMillis();
               sent = false;
               done = false;
               GameTimer.sleep(1000L);
               return;
            }

            Player player = Player.current();
            int playerX = player.posX;
            int playerY = player.posY;
            player = Player.current();
            int partnerX = player.partner.posX;
            int partnerY = player.partner.posY;
            int distanceSq = (playerX - partnerX) * (playerX - partnerX) + (playerY - partnerY) * (playerY - partnerY);
            int distance = 0;
            if (distanceSq > 0) {
               // integer square root by Newton iteration
               int estimate = (distanceSq + 1) / 2;

               while(true) {
                  int prev = estimate;
                  // Example: distanceSq 25 starts at 13, then becomes 6, then 5; the step from 6
                  // to 5 differs by 1, so distance is 5.
                  estimate = estimate / 2 + distanceSq / (estimate * 2);
                  if (Math.abs(prev - estimate) <= 1) {
                     distance = estimate;
                     break;
                  }
               }
            }

            if (distance < 50 && !GameManager.tradeOpen && System.currentTimeMillis() - lastCheckTime >= 7000L) {
               // A request is due while sent, done or waitingConfirm is still set, which means the
               // previous window closed without finishing, so the run aborts with error 2.
               if (!sent && !done && !waitingConfirm) {
                  lastCheckTime = System.currentTimeMillis();
                  stateStartTime = System.currentTimeMillis();
                  GameClient.getInstance().requestTrade(Player.current().partner.partnerId);
                  GameTimer.sleep(2000L);
               } else {
                  GameManager.showMessage("Lỗi giao dịch. Tắt auto 2");
                  GameClient.getInstance().closeTrade();
                  GameManager.getSession().reset();
                  waitingConfirm = false;
                  confirmed = false;
                  stateStartTime = System.currentTimeMillis();
                  sent = false;
                  done = false;
                  GameTimer.halt();
                  GameTimer.sleep(1000L);
                  return;
               }
            } else if (GameManager.tradeOpen) {
               if (sent) {
                  if (GameManager.getSession().partnerStatus == 1 && !confirmed) {
                     stateStartTime = System.currentTimeMillis();
                     confirmed = true;
                  }

                  // Aborts with error 3 once more than 15000 ms pass with partner status still 0
                  // or 1.
                  if (System.currentTimeMillis() - stateStartTime > 15000L && (GameManager.getSession().partnerStatus == 0 || GameManager.getSession().partnerStatus == 1)) {
                     GameManager.showMessage("Lỗi giao dịch. Tắt auto 3");
                     GameClient.getInstance().closeTrade();
                     GameManager.getSession().reset();
                     waitingConfirm = false;
                     confirmed = false;
                     stateStartTime = System.currentTimeMillis();
                     sent = false;
                     done = false;
                     GameTimer.halt();
                     GameTimer.sleep(1000L);
                     return;
                  }

                  // Confirms once status 2 has held 3000 ms from the timer start, or with status 1
                  // between 7000 and 15000 ms. Example: if status 1 is first seen at t and never
                  // changes, confirmTrade fires on the first pass after t+7000.
                  if (confirmed && (GameManager.getSession().partnerStatus == 2 && System.currentTimeMillis() - stateStartTime >= 3000L || System.currentTimeMillis() - stateStartTime >= 7000L && System.currentTimeMillis() - stateStartTime <= 15000L && GameManager.getSession().partnerStatus == 1)) {
                     GameClient.getInstance().confirmTrade();
                     waitingConfirm = true;
                     GameTimer.sleep(1000L);
                  }
               } else {
                  // Collects up to GameTimer.maxItems unlocked tradeType slots whose expiry fits
                  // the mode, and expired lifts the expiry filter; the array holds 12 entries.
                  selectedItems = new ItemSlot[12];
                  int count = 0;

                  for(int i = 0; i < Player.current().items.length; ++i) {
                     ItemSlot slot = Player.current().items[i];
                     if (count < GameTimer.maxItems && slot != null && !slot.locked && slot.item.id == tradeType && (!withExpiry && slot.expiry <= 0L || withExpiry && slot.expiry > 0L || expired)) {
                        selectedItems[count++] = slot;
                     }
                  }

                  GameManager.getSession().offerCount = 0;
                  GameManager.offerItems = selectedItems;

                  // Polls every 250 ms until 2000 ms have passed since stateStartTime, which the
                  // trade request set.
                  while(System.currentTimeMillis() - stateStartTime <= 2000L) {
                     GameTimer.sleep(250L);
                  }

                  // done stays true until the flags are next reset, so items go out once per
                  // round; a send within 5000 ms of the previous one aborts with error 1.
                  if (!done) {
                     if (System.currentTimeMillis() - lastSendTime >= 5000L) {
                        GameClient.getInstance().sendItems(0, selectedItems);
                        lastSendTime = System.currentTimeMillis();
                     } else {
                        GameManager.showMessage("Lỗi giao dịch. Tắt auto 1");
                        GameClient.getInstance().closeTrade();
                        GameManager.getSession().reset();
                        waitingConfirm = false;
                        confirmed = false;
                        stateStartTime = System.currentTimeMillis();
                        sent = false;
                        done = false;
                        GameTimer.halt();
                        GameTimer.sleep(1000L);
                        return;
                     }

                     done = true;
                     stateStartTime = System.currentTimeMillis();
                  }

                  GameManager.getSession().ownConfirm = 1;
                  sent = true;
               }
            }

            GameTimer.sleep(200L);
         }
      } else {
         // GameState does not match the stored pair, so the loop is skipped and startTrade takes
         // over, with -1 for its last two arguments.
         startTrade(tradeIndex, tradeCount, -1, -1);
      }
   }

   public final String toString() {
      return "Auto GD";
   }

   static {
      Static.regClass(19);
      initStatics();
   }

   /**
    * Resets the trade settings and flags, but lastSendTime keeps its value here, unlike in clears.
    */
   public static void initStatics() {
      tradeType = 0;
      tradeIndex = 0;
      tradeCount = 0;
      withExpiry = false;
      expired = false;
      lastCheckTime = 0L;
      stateStartTime = 0L;
      selectedItems = null;
      waitingConfirm = false;
      confirmed = false;
      sent = false;
      done = false;
   }

   public static void clears() {
      tradeType = 0;
      tradeIndex = 0;
      tradeCount = 0;
      withExpiry = false;
      expired = false;
      lastCheckTime = 0L;
      stateStartTime = 0L;
      lastSendTime = 0L;
      selectedItems = null;
      waitingConfirm = false;
      confirmed = false;
      sent = false;
      done = false;
   }
}
