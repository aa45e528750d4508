/*
 * Automates handing items of one template id to the player's current target. Settings live in
 * static fields: itemId, targetState and targetLevel (checked against MapState.mapId and zoneId),
 * withExpiry and anyItem. The flags requested, cancelled, offered and confirmed, with the
 * phaseStart and lastTradeTime stamps, carry a trade's progress between passes and between calls.
 * runTradeLoop first walks to the configured map and zone, then loops: it stops once no matching
 * item is left, requests a trade when close to the target, offers matching items once the window
 * opens, waits on the partner's state and confirms. On the pass after a confirm it clears the
 * traded slots locally and resets the flags; a stage that runs out of time cancels the trade and
 * stops the controller.
 */
package app.trade2;

public final class AutoTrade extends AutoTask {
    /**
     * When true, items match by template id alone, whatever their expiry, both in the stop check
     * and in the offer selection.
     */
    public static boolean anyItem;

 static {
		 // Registers the class with Static, then sets the default trade settings.
		 Static.regClass(19);
		 initStatics();
	 }
	 
	 /**
	  * Scans every inventory slot and returns on the first non-null item whose template id
	  * matches; an empty or all-null inventory gives false.
	  */
	 public static boolean hasItem(int itemId) {
	      Item[] items = Player.getMe().items;
	      
	      for(int i = 0; i < items.length; ++i) {
	         if(items[i] != null && items[i].template.id == itemId) {
	            return true;
	         }
	      }

	      return false;
	   }

	   /**
	    * Matches only items with a positive expiry, so every matching item falls in exactly one of
	    * this check and hasPermanentItem.
	    */
	   public static boolean hasTimedItem(int itemId) {
	      Item[] items = Player.getMe().items;

	      for(int i = 0; i < items.length; ++i) {
	         if(items[i] != null && items[i].template.id == itemId && items[i].expiry > 0L) {
	            return true;
	         }
	      }

	      return false;
	   }

	   /**
	    * An expiry of zero or below counts as permanent here.
	    */
	   public static boolean hasPermanentItem(int itemId) {
	      Item[] items = Player.getMe().items;

	      for(int i = 0; i < items.length; ++i) {
	         if(items[i] != null && items[i].template.id == itemId && items[i].expiry <= 0L) {
	            return true;
	         }
	      }

	      return false;
	   }
	   
	   public static int itemId = 0;
	   public static int targetState = 0;
	   /**
	    * Compared with MapState.zoneId, as targetState is with MapState.mapId.
	    */
	   public static int targetLevel;
	   /**
	    * Picks timed items when true and permanent ones when false, unless anyItem is set.
	    */
	   public static boolean withExpiry;
	   /**
	    * Spaces trade requests at least 7000 ms apart.
	    */
	   private static long lastCheckTime = 0L;
	   /**
	    * Start of the current trade phase; the 2 s, 3 s, 7 s and 15 s waits in runTradeLoop all
	    * measure from it, and it moves at each phase change.
	    */
	   public static long phaseStart = 0L;
	   /**
	    * An item send less than 5000 ms after the previous one aborts the auto instead.
	    */
	   public static long lastTradeTime;
	   /**
	    * After a confirm, each entry's index field names the inventory slot that is nulled on the
	    * next pass.
	    */
	   public static Item[] tradeItems;			//item vp muốn gd
	   /**
	    * Set once confirmTrade has been sent; the next pass then clears the offered slots and
	    * starts a new round.
	    */
	   public static boolean requested;
	   /**
	    * Set when the partner's trade state is first seen as 1; phaseStart is restarted at that
	    * moment.
	    */
	   public static boolean cancelled;
	   public static boolean offered;		// đã offer hay chưa
	   /**
	    * Set once the items have been sent, so they go out only once per trade.
	    */
	   public static boolean confirmed;

	   /**
	    * Resets only the AutoTask state; the static trade fields are reset by clears or
	    * initStatics.
	    */
	   public final void reset() {
		super.reset();
	}

	   /**
	    * Blocks the calling thread for long stretches through AutoController.sleep. It reads
	    * Player.getMe().target with no null check, so a target must be set while on the configured
	    * map.
	    */
	   public final void runTradeLoop() {
	      // While paused it only acts on a pending return home, raising TaskFlags.running around
	      // returnHome and refreshing the map state.
	      if(AutoTask.isPaused()) {
	         if(Player.returnPending) {
	            TaskFlags.running = true;
	            TaskManager.getInstance().returnHome();
	            MapState.refresh();
	            TaskFlags.running = false;
	            return;
	         }
	      } else {
	         // Off the configured map or zone it issues one move and returns; a later call enters
	         // the loop once there.
	         if(!(MapState.mapId == targetState && MapState.zoneId == targetLevel)) {
	            moveTo(AutoTrade.targetState, targetLevel, -1, -1);
	            return;
	         }

	         // Leaves when paused, when the map or zone changes, or when the controller is
	         // disabled.
	         while(!AutoTask.isPaused() && MapState.mapId == targetState && MapState.zoneId == targetLevel) {
	            if(!AutoController.enabled) {
	               return;
	            }

	            // Stops when no item of the chosen kind is held and, if anyItem is set, none at
	            // all. Example: withExpiry false, anyItem false and only timed copies held, so
	            // hasPermanentItem is false and the auto stops even though hasItem is true.
	            if(!(hasPermanentItem(itemId) && !withExpiry || hasTimedItem(itemId) && withExpiry) && (!anyItem || !hasItem(itemId))) {
	               // The finishing message depends on the mode.
	               if(withExpiry && !anyItem) {
	                  GameWorld.showMessage("Đã giao dịch hết vp có hạn");
	               } else if(!withExpiry && !anyItem) {
	                  GameWorld.showMessage("Đã giao dịch hết vp không hạn");
	               } else {
	                  GameWorld.showMessage("Đã giao dịch hết vp");
	               }

	               TaskManager.getInstance().cancelTrade();
	               GameWorld.getInstance().closeTrade();
	               requested = false;
	               cancelled = false;
	               phaseStart = System.currentTimeMillis();
	               offered = false;
	               confirmed = false;
	               AutoController.stop();
	               return;
	            }

	            // A confirm went out on an earlier pass, so the offered items are treated as
	            // handed over: their slots are nulled by index and all flags are reset for another
	            // round after 1 s.
	            if(requested) {
	               for(int i = 0; i < tradeItems.length; ++i) {
	                  if(tradeItems[i] != null) {
	                     int slot = tradeItems[i].index;
	                     Player.getMe().items[slot] = null;
	                  }
	               }

	               requested = false;
	               cancelled = false;
	               phaseStart = System.currentTimeMillis();
	               offered = false;
	               confirmed = false;
	               AutoController.sleep(1000L);
	               return;
	            }

	            int myX = Player.getMe().x;
	            int myY = Player.getMe().y;
	            int targetX = Player.getMe().target.x;
	            int targetY = Player.getMe().target.y;
	            // Squared distance to the target; its square root below is compared with 50.
	            int distSq = (myX - targetX) * (myX - targetX) + (myY - targetY) * (myY - targetY);
	            int distance;
	            // A zero distance skips the root, which would otherwise divide by zero.
	            if(distSq <= 0) {
	               distance = 0;
	            } else {
	               // integer square root by Newton's method
	               int root = (distSq + 1) / 2;
	               int previous;
	               do {
	                  previous = root;
	                  // Newton step for the integer root. Example: distSq 100 gives roots 50, 26,
	                  // 14, 10, 10 and stops once two steps differ by at most 1.
	                  root = root / 2 + distSq / (root << 1);
	               } while(Math.abs(previous - root) > 1);

	               distance = root;
	            }

	            // Acts only when close, with the window closed and at least 7000 ms since the last
	            // request.
	            if(distance < 50 && !GameWorld.tradeOpen && System.currentTimeMillis() - lastCheckTime >= 7000L) {
	               // With no flag set it requests a trade with the target's charId; a leftover
	               // flag while the window is closed means the last round broke off, so the auto
	               // aborts.
	               if(!offered && !confirmed && !requested) {
	                  lastCheckTime = System.currentTimeMillis();
	                  phaseStart = System.currentTimeMillis();
	                  TaskManager.getInstance().requestTrade(Player.getMe().target.charId);
	                  AutoController.sleep(2000L);
	               } else {
	                  GameWorld.showMessage("Lỗi giao dịch. Tắt auto 2");
	                  TaskManager.getInstance().cancelTrade();
	                  GameWorld.getInstance().closeTrade();
	                  requested = false;
	                  cancelled = false;
	                  phaseStart = System.currentTimeMillis();
	                  offered = false;
	                  confirmed = false;
	                  AutoController.stop();
	                  AutoController.sleep(1000L);
	                  return;
	               }
	            } else if(GameWorld.tradeOpen) {
	               if(!offered) {
	                  // Collects up to AutoController.maxTradeItems unlocked items of itemId into
	                  // a 12-slot array, using the same kind test as the stop check.
	                  tradeItems = new Item[12];
	                  int count = 0;

	                  for(int i = 0; i < Player.getMe().items.length; ++i) {
	                     Item item = Player.getMe().items[i];
	                     if(count < AutoController.maxTradeItems && item != null && !item.locked && item.template.id == itemId && (!withExpiry && item.expiry <= 0L || withExpiry && item.expiry > 0L || anyItem)) {
	                        tradeItems[count++] = item;
	                     }
	                  }

	                  // The offer carries no money, and the chosen array is published to
	                  // GameWorld.offeredItems.
	                  GameWorld.getInstance().tradeMoney = 0;
	                  GameWorld.offeredItems = tradeItems;

	                  // Waits, in 250 ms polls, until at least 2000 ms have passed since
	                  // phaseStart.
	                  while(System.currentTimeMillis() - phaseStart <= 2000L) {
	                     AutoController.sleep(250L);
	                  }

	                  if(!confirmed) {
	                     if(System.currentTimeMillis() - lastTradeTime >= 5000L) {
	                        TaskManager.getInstance().sendTradeItems(0, tradeItems);
	                        lastTradeTime = System.currentTimeMillis();
	                     } else {
	                        GameWorld.showMessage("Lỗi giao dịch. Tắt auto 1");
	                        TaskManager.getInstance().cancelTrade();
	                        GameWorld.getInstance().closeTrade();
	                        requested = false;
	                        cancelled = false;
	                        phaseStart = System.currentTimeMillis();
	                        offered = false;
	                        confirmed = false;
	                        AutoController.stop();
	                        AutoController.sleep(1000L);
	                        return;
	                     }

	                     confirmed = true;
	                     phaseStart = System.currentTimeMillis();
	                  }

	                  // Marks our side of the trade as state 1; later passes take the else branch
	                  // and wait on the partner.
	                  GameWorld.getInstance().myTradeState = 1;
	                  offered = true;
	               } else {
	                  if(GameWorld.getInstance().partnerTradeState == 1 && !cancelled) {
	                     phaseStart = System.currentTimeMillis();
	                     cancelled = true;
	                  }

	                  // More than 15000 ms with the partner still at state 0 or 1 aborts the
	                  // trade.
	                  if(System.currentTimeMillis() - phaseStart > 15000L && (GameWorld.getInstance().partnerTradeState == 0 || GameWorld.getInstance().partnerTradeState == 1)) {
	                     GameWorld.showMessage("Lỗi giao dịch. Tắt auto 3");
	                     TaskManager.getInstance().cancelTrade();
	                     GameWorld.getInstance().closeTrade();
	                     requested = false;
	                     cancelled = false;
	                     phaseStart = System.currentTimeMillis();
	                     offered = false;
	                     confirmed = false;
	                     AutoController.stop();
	                     AutoController.sleep(1000L);
	                     return;
	                  }

	                  // Confirms once the partner has sat at state 2 for 3000 ms, or at state 1
	                  // for 7000 to 15000 ms. Example: the partner reaches 1 at t=0 and stays
	                  // there, so the first poll after t=7000 confirms.
	                  if(cancelled && (GameWorld.getInstance().partnerTradeState == 2 && System.currentTimeMillis() - phaseStart >= 3000L || System.currentTimeMillis() - phaseStart >= 7000L && System.currentTimeMillis() - phaseStart <= 15000L && GameWorld.getInstance().partnerTradeState == 1)) {
	                     TaskManager.getInstance().confirmTrade();
	                     requested = true;
	                     AutoController.sleep(1000L);
	                  }
	               }
	            }

	            // Pause between passes of the loop.
	            AutoController.sleep(200L);
	         }

	      }
	   }

	   public final String toString() {
	      return "Auto GD";
	   }

	   /**
	    * Resets every setting and progress field; unlike initStatics it also zeroes lastTradeTime.
	    */
	   public static void clears() {
		   itemId = 0;
		   targetState = 0;
		   targetLevel = 0;
		   withExpiry = false;
		   anyItem = false;
		   lastCheckTime = 0L;
		   phaseStart = 0L;
		   lastTradeTime = 0L;
		   tradeItems = null;
		   requested = false;
		   cancelled = false;
		   offered = false;
		   confirmed = false;
		   return;
	   }

	   public static void initStatics() {
		   itemId = 0;
		   targetState = 0;
		   targetLevel = 0;
		   withExpiry = false;
		   anyItem = false;
		   lastCheckTime = 0L;
		   phaseStart = 0L;
		   tradeItems = null;
		   requested = false;
		   cancelled = false;
		   offered = false;
		   confirmed = false;
		   return;
	   }
}
