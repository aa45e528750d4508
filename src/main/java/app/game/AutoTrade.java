/*
 * Automates handing configured items to a target player in a trade. runCycle first calls moveTo
 * until the player is on map (mapX, mapY). It then loops while the clock runs: it requests a trade
 * once the target is within 50 units, offers the matching inventory items, and confirms once the
 * trade state advances. After confirming, it clears the offered slots from the local inventory.
 * Progress lives in static flags and timestamps that gate each step. A stall or a too-quick resend
 * cancels the trade, resets every flag and stops the clock, and running out of matching items does
 * the same after a message.
 */
package app.game;

public final class AutoTrade extends BaseScene {
    /**
     * Set after the items are chosen and offered in an open trade; while set, each pass only
     * watches tradeState for confirmation instead of offering again.
     */
    public static boolean buyPending;
    /**
     * When true only items with expiry > 0 qualify, when false only items with expiry <= 0;
     * allowAll lifts the expiry test.
     */
    public static boolean timed;
	public static boolean allowAll;
	/**
	 * Map the trade must happen on; runCycle calls moveTo and returns while the current map
	 * differs.
	 */
	public static int mapX;
	public static int mapY;
    /**
     * Holds up to 12 entries packed from index 0 with nulls after the last; after confirmation
     * their inventory slots are nulled.
     */
    public static ItemInfo[] pendingItems;
    public static int itemId;
    public static boolean confirmed;
    /**
     * Set once the items have been sent, so the same trade never sends them a second time.
     */
    public static boolean waitingReply;
    /**
     * Set the first time tradeState reads 1, restarting lastActionTime so the confirm and timeout
     * windows count from that moment.
     */
    public static boolean sellPending;
	/**
	 * Time of the last trade request; requests are spaced at least 7000 ms apart.
	 */
	private static long lastCheck;
	/**
	 * Reference time for most waits and timeouts; every step and every reset stamps it.
	 */
	public static long lastActionTime;
	/**
	 * Time of the last item send; initStatics leaves it as it is and only clears zeroes it.
	 */
	public static long lastSendTime;

    public final void update() {
        super.update();
    }

    public final void runCycle() {
        // When stopped, it only refreshes state under Flags.busy if Camera.active, then returns
        // without trading.
        if (isStopped()) {
            if (Camera.active) {
                Flags.busy = true;
                NetworkClient.getInstance().requestUpdate();
                GameState.refresh();
                Flags.busy = false;
            }
            return;
        }
        if (GameState.mapX != mapX || GameState.mapY != mapY) {
            moveTo(mapX, mapY, -1, -1);
            return;
        }
        // Each pass ends with a return or a 200 ms sleep, so the flags are re-read at least every
        // 200 ms.
        while (!isStopped() && GameState.mapX == mapX && GameState.mapY == mapY) {
            if (!Clock.running) {
                return;
            }
            // If no item qualifies under the current timed/allowAll setting, the else branch ends
            // the whole session.
            if (hasUntimedItem(itemId) && !timed || hasTimedItem(itemId) && timed || allowAll && hasItem(itemId)) {
                // confirmTrade was sent on an earlier pass. Nulling the slots by ItemInfo.index
                // keeps the inventory checks from counting the traded items again, and returning
                // with all flags cleared lets the next cycle start a fresh trade.
                if (confirmed) {
                    for (int i = 0; i < pendingItems.length; i++)
                        if (pendingItems[i] != null) {
                            int slot = pendingItems[i].index;
                            Camera.getInstance().items[slot] = null;
                        }

                    confirmed = false;
                    sellPending = false;
                    lastActionTime = System.currentTimeMillis();
                    buyPending = false;
                    waitingReply = false;
                    Clock.sleep(1000L);
                    return;
                }
                int playerX = Camera.getInstance().x;
                int playerY = Camera.getInstance().y;
                int targetX = Camera.getInstance().target.x;
                int targetY = Camera.getInstance().target.y;
                // Squared distance, e.g. player (10,0) and target (40,40) give 30*30 + 40*40 =
                // 2500.
                int distanceSquared = (playerX - targetX) * (playerX - targetX) + (playerY - targetY) * (playerY - targetY);
                int distance;
                if (distanceSquared <= 0) {
                    distance = 0;
                } else {
                    // integer square root by Newton's method
                    int estimate = (distanceSquared + 1) / 2;
                    int previous;
                    do {
                        previous = estimate;
                        estimate = estimate / 2 + distanceSquared / (estimate << 1);
                    } while (Math.abs(previous - estimate) > 1);

                    distance = estimate;
                }
                // A trade is requested only near the target, with no trade window open, and at
                // least 7000 ms after the previous request.
                if (distance < 50 && !GameData.tradeOpen && System.currentTimeMillis() - lastCheck >= 7000L) {
                    // A flag still set while no trade is open means a trade closed partway
                    // through, so the session is aborted.
                    if (buyPending || waitingReply || confirmed) {
                        GameData.showMessage("Lỗi giao dịch. Tắt auto 2");
                        NetworkClient.getInstance().cancelTrade();
                        GameData.getInstance().resetTrade();
                        confirmed = false;
                        sellPending = false;
                        lastActionTime = System.currentTimeMillis();
                        buyPending = false;
                        waitingReply = false;
                        Clock.stop();
                        Clock.sleep(1000L);
                        return;
                    }
                    lastCheck = System.currentTimeMillis();
                    lastActionTime = System.currentTimeMillis();
                    // The 2000 ms sleep gives the trade window time to open before the next pass
                    // checks GameData.tradeOpen.
                    NetworkClient.getInstance().requestTrade(Camera.getInstance().target.id);
                    Clock.sleep(2000L);
                } else if (GameData.tradeOpen) {
                    if (!buyPending) {
                        // Collects at most Clock.tradeLimit unlocked items with the configured id,
                        // using the same expiry rule as the check that keeps the loop going.
                        pendingItems = new ItemInfo[12];
                        int count = 0;
                        for (int slot = 0; slot < Camera.getInstance().items.length; ++slot) {
                            ItemInfo item = Camera.getInstance().items[slot];
                            if (count < Clock.tradeLimit && item != null && !item.locked && item.template.id == itemId && (!timed && item.expiry <= 0L || timed && item.expiry > 0L || allowAll)) {
                                pendingItems[count++] = item;
                            }
                        }
                        GameData.getInstance().tradeCursor = 0;
                        GameData.tradeItems = pendingItems;
                        // Blocks until more than 2000 ms have passed since the last action; e.g. a
                        // request stamped at t lets items go out no earlier than about t+2000.
                        while (System.currentTimeMillis() - lastActionTime <= 2000L) {
                            Clock.sleep(250L);
                        }
                        if (!waitingReply) {
                            // A second send within 5000 ms of the previous one is treated as a
                            // trade error.
                            if (System.currentTimeMillis() - lastSendTime >= 5000L) {
                                NetworkClient.getInstance().sendTradeItems(0, pendingItems);
                                lastSendTime = System.currentTimeMillis();
                            } else {
                                GameData.showMessage("Lỗi giao dịch. Tắt auto 1");
                                NetworkClient.getInstance().cancelTrade();
                                GameData.getInstance().resetTrade();
                                confirmed = false;
                                sellPending = false;
                                lastActionTime = System.currentTimeMillis();
                                buyPending = false;
                                waitingReply = false;
                                Clock.stop();
                                Clock.sleep(1000L);
                                return;
                            }
                            waitingReply = true;
                            lastActionTime = System.currentTimeMillis();
                        }
                        // Setting buyPending sends later passes to the confirmation branch instead
                        // of offering again.
                        GameData.getInstance().tradeLock = 1;
                        buyPending = true;
                    } else {
                        if (GameData.getInstance().tradeState == 1 && !sellPending) {
                            lastActionTime = System.currentTimeMillis();
                            sellPending = true;
                        }
                        // Aborts when more than 15000 ms pass with the state still 0 or 1.
                        if (System.currentTimeMillis() - lastActionTime > 15000L && (GameData.getInstance().tradeState == 0 || GameData.getInstance().tradeState == 1)) {
                            GameData.showMessage("Lỗi giao dịch. Tắt auto 3");
                            NetworkClient.getInstance().cancelTrade();
                            GameData.getInstance().resetTrade();
                            confirmed = false;
                            sellPending = false;
                            lastActionTime = System.currentTimeMillis();
                            buyPending = false;
                            waitingReply = false;
                            Clock.stop();
                            Clock.sleep(1000L);
                            return;
                        }
                        // Confirms when the state is 2 and at least 3000 ms have passed, or when
                        // the state has stayed 1 for 7000 to 15000 ms. E.g. if state 1 was seen at
                        // t and is still 1 at t+7000, it confirms; past t+15000 the check above
                        // cancels instead.
                        if (sellPending && (GameData.getInstance().tradeState == 2 && System.currentTimeMillis() - lastActionTime >= 3000L
                                || System.currentTimeMillis() - lastActionTime >= 7000L
                                && System.currentTimeMillis() - lastActionTime <= 15000L && GameData.getInstance().tradeState == 1)) {
                            NetworkClient.getInstance().confirmTrade();
                            confirmed = true;
                            Clock.sleep(1000L);
                        }
                    }
                }
                Clock.sleep(200L);
            } else {
                // Message choice: timed and allowAll both false gives the untimed text, allowAll
                // gives the general text, and timed alone gives the timed text.
                if (!timed || allowAll) {
                    if (!timed && !allowAll) {
                        GameData.showMessage("Đã giao dịch hết vp không hạn");
                    } else {
                        GameData.showMessage("Đã giao dịch hết vp");
                    }
                } else {
                    GameData.showMessage("Đã giao dịch hết vp có hạn");
                }
                NetworkClient.getInstance().cancelTrade();
                GameData.getInstance().resetTrade();
                confirmed = false;
                sellPending = false;
                lastActionTime = System.currentTimeMillis();
                buyPending = false;
                waitingReply = false;
                Clock.stop();
                return;
            }
        }
    }

    /**
     * Linear scan for the id with no expiry test; stops at the first match.
     */
    public static boolean hasItem(int id) {
        ItemInfo[] items = Camera.getInstance().items;
        boolean found = false;
        int i;
        for (i = 0; i < items.length; ++i) {
            if (items[i] != null && items[i].template.id == id) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Like hasItem but only counts entries whose expiry is above zero.
     */
    public static boolean hasTimedItem(int id) {
        ItemInfo[] items = Camera.getInstance().items;
        boolean found = false;
        int i;
        for (i = 0; i < items.length; ++i) {
            if (items[i] != null && items[i].template.id == id && items[i].expiry > 0L) {
                found = true;
                break;
            }
        }
        return found;
    }

	/**
	 * Like hasItem but only counts entries whose expiry is zero or below.
	 */
	public static boolean hasUntimedItem(int id) {
		ItemInfo[] items = Camera.getInstance().items;
		boolean found = false;
		int i;
		for (i = 0; i < items.length; ++i) {
			if (items[i] != null && items[i].template.id == id && items[i].expiry <= 0L) {
				found = true;
				break;
			}
		}
		return found;
	}

	public final String toString() {
		return "Auto GD";
	}

	/**
	 * Resets all trade state except lastSendTime.
	 */
	public static void initStatics() {
        itemId = 0;
    	mapX = 0;
    	mapY = 0;
		timed = false;
		allowAll = false;
		lastCheck = 0;
		lastActionTime = 0;
		pendingItems = null;
		confirmed = false;
		sellPending = false;
		buyPending = false;
		waitingReply = false;
	}
	public static void clears() {
        itemId = 0;
    	mapX = 0;
    	mapY = 0;
		timed = false;
		allowAll = false;
		lastCheck = 0;
		lastActionTime = 0;
		lastSendTime = 0;
		pendingItems = null;
		confirmed = false;
		sellPending = false;
		buyPending = false;
		waitingReply = false;
	}
        static {
	        // Registers the class under 19 and sets the statics when the class loads.
	        Static.regClass(19);
	        initStatics();
	    }
}
