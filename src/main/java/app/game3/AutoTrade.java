package app.game3;

/**
 * Auto-trade state: move to the target map and zone, then trade copies of template itemId to the
 * current target character until none that match remain. All state is static, so only one
 * auto-trade runs at a time, and initStatics() or clears() resets it.
 */
public final class AutoTrade extends BaseState {

    public static Item[] offerItems;
    public static int itemId;
    public static int targetZoneId;
    public static int targetMapId;
    public static boolean timeLimited;
    public static boolean anyItem;
    public static long lastStepTime;
    public static long lastSendTime;
    public static boolean committed;
    public static boolean offered;
    public static boolean waitingConfirm;
    public static boolean timerStarted;
    private static long lastActionTime;

    static {
        Static.regClass(19);
        initStatics();
    }

    public final void onStart() {
        super.onStart();
    }

    // Checks if player has any item with given template ID
    public static boolean hasItem(int templateId) {
        // Null slots are skipped, so an empty inventory returns false.
        Item[] items = Camera.getMyChar().items;
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].template.id == templateId) {
                return true;
            }
        }
        return false;
    }

    // Checks if player has a time-limited item with given template ID
    public static boolean hasTimedItem(int templateId) {
        Item[] items = Camera.getMyChar().items;
        for (int i = 0; i < items.length; i++) {
            // Timed means expiry above zero and permanent means zero or less, so every item falls
            // on exactly one side.
            if (items[i] != null && items[i].template.id == templateId && items[i].expiry > 0L) {
                return true;
            }
        }
        return false;
    }

    // Checks if player has a permanent item with given template ID
    public static boolean hasPermanentItem(int templateId) {
        Item[] items = Camera.getMyChar().items;
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].template.id == templateId && items[i].expiry <= 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * While blocked, only a dead character is handled: revive and reload the map with
     * RequestState.busy raised around it. Otherwise the character is first moved to the target map
     * and zone, and the trade loop runs only while it stays there with auto mode on.
     */
    public final void runLoop() {
        if (BaseState.isBlocked()) {
            if (Camera.charDead) {
                RequestState.busy = true;
                ServerConnection.getInstance().sendRevive();
                GameMap.reload();
                RequestState.busy = false;
                return;
            }
            return;
        } else if (GameMap.mapId != targetMapId || GameMap.zoneId != targetZoneId) {
            moveTo(targetMapId, targetZoneId, -1, -1);
            return;
        }

        while (!BaseState.isBlocked() && GameMap.mapId == targetMapId && GameMap.zoneId == targetZoneId && GameConfig.autoRunning) {
            // Check if we have remaining items matching conditions
            boolean hasValidItem = hasPermanentItem(itemId) && !timeLimited
                    || hasTimedItem(itemId) && timeLimited
                    || anyItem && hasItem(itemId);

            if (!hasValidItem) {
                // No matching items left, cancel auto trade
                if (timeLimited && !anyItem) {
                    GameScreen.showMessage("Đã giao dịch hết vp có hạn");
                } else if (!timeLimited && !anyItem) {
                    GameScreen.showMessage("Đã giao dịch hết vp không hạn");
                } else {
                    GameScreen.showMessage("Đã giao dịch hết vp");
                }
                ServerConnection.getInstance().cancelTrade();
                GameScreen.getInstance().closeTrade();
                waitingConfirm = false;
                timerStarted = false;
                lastStepTime = System.currentTimeMillis();
                offered = false;
                committed = false;
                GameConfig.stopAuto();
                return;
            }

            // Trade confirmed: remove the offered items from the inventory
            if (waitingConfirm) {
                for (int i = 0; i < offerItems.length; i++) {
                    if (offerItems[i] != null) {
                        int slot = offerItems[i].slot;
                        Camera.getMyChar().items[slot] = null;
                    }
                }
                waitingConfirm = false;
                timerStarted = false;
                lastStepTime = System.currentTimeMillis();
                offered = false;
                committed = false;
                GameConfig.sleep(1000L);
                return;
            }

            // Check distance to target
            int myX = Camera.getMyChar().x;
            int myY = Camera.getMyChar().y;
            int targetX = Camera.getMyChar().target.x;
            int targetY = Camera.getMyChar().target.y;
            // Squared pixel distance to the target, e.g. dx 30 and dy 40 give 2500.
            int distanceSq = (myX - targetX) * (myX - targetX) + (myY - targetY) * (myY - targetY);
            int distance;
            if (distanceSq <= 0) {
                distance = 0;
            } else {
                // Integer square root (Newton's method)
                int estimate = (distanceSq + 1) / 2;
                int previous;
                do {
                    previous = estimate;
                    estimate = previous / 2 + distanceSq / (previous * 2);
                } while (Math.abs(previous - estimate) > 1);
                distance = estimate;
            }

            // Close to target and no trade open, request trade
            if (distance < 50 && !GameScreen.tradeOpen && System.currentTimeMillis() - lastActionTime >= 7000L) {
                if (!offered && !committed && !waitingConfirm) {
                    lastActionTime = System.currentTimeMillis();
                    lastStepTime = System.currentTimeMillis();
                    ServerConnection.getInstance().requestTrade(Camera.getMyChar().target.charId);
                    GameConfig.sleep(2000L);
                } else {
                    GameScreen.showMessage("Lỗi giao dịch. Tắt auto 2");
                    ServerConnection.getInstance().cancelTrade();
                    GameScreen.getInstance().closeTrade();
                    waitingConfirm = false;
                    timerStarted = false;
                    lastStepTime = System.currentTimeMillis();
                    offered = false;
                    committed = false;
                    GameConfig.stopAuto();
                    GameConfig.sleep(1000L);
                    return;
                }
            } else if (GameScreen.tradeOpen) {
                if (!offered) {
                    // Takes up to GameConfig.maxTradeItems unlocked copies in inventory order; the
                    // array holds 12, so that limit must not exceed 12. Unused slots stay null.
                    offerItems = new Item[12];
                    int itemCount = 0;
                    for (int i = 0; i < Camera.getMyChar().items.length; i++) {
                        Item item = Camera.getMyChar().items[i];
                        if (itemCount < GameConfig.maxTradeItems && item != null && !item.locked
                                && item.template.id == itemId
                                && (!timeLimited && item.expiry <= 0L
                                || timeLimited && item.expiry > 0L
                                || anyItem)) {
                            offerItems[itemCount++] = item;
                        }
                    }

                    // Only items are offered, with zero gold.
                    GameScreen.getInstance().tradeGold = 0;
                    GameScreen.tradeItems = offerItems;

                    // Waits at least 2 s after the last step before sending the offer, polling
                    // every 250 ms.
                    while (System.currentTimeMillis() - lastStepTime <= 2000L) {
                        GameConfig.sleep(250L);
                    }

                    if (!committed) {
                        // Sends at most once per 5 s. A second send inside that window means the
                        // round repeated, so auto stops instead.
                        if (System.currentTimeMillis() - lastSendTime >= 5000L) {
                            ServerConnection.getInstance().sendTradeItems(0, offerItems);
                            lastSendTime = System.currentTimeMillis();
                        } else {
                            GameScreen.showMessage("Lỗi giao dịch. Tắt auto 1");
                            ServerConnection.getInstance().cancelTrade();
                            GameScreen.getInstance().closeTrade();
                            waitingConfirm = false;
                            timerStarted = false;
                            lastStepTime = System.currentTimeMillis();
                            offered = false;
                            committed = false;
                            GameConfig.stopAuto();
                            GameConfig.sleep(1000L);
                            return;
                        }
                        committed = true;
                        lastStepTime = System.currentTimeMillis();
                    }

                    // Own side goes to state 1, and later passes take the else branch, which waits
                    // on the partner.
                    GameScreen.getInstance().myTradeState = 1;
                    offered = true;
                } else {
                    // The acceptance and 15 s timers count from when the partner first reaches
                    // state 1; until then lastStepTime still holds the offer time.
                    if (GameScreen.getInstance().partnerTradeState == 1 && !timerStarted) {
                        lastStepTime = System.currentTimeMillis();
                        timerStarted = true;
                    }

                    // Aborts if the partner stays in state 0 or 1 for more than 15 s.
                    if (System.currentTimeMillis() - lastStepTime > 15000L
                            && (GameScreen.getInstance().partnerTradeState == 0 || GameScreen.getInstance().partnerTradeState == 1)) {
                        GameScreen.showMessage("Lỗi giao dịch. Tắt auto 3");
                        ServerConnection.getInstance().cancelTrade();
                        GameScreen.getInstance().closeTrade();
                        waitingConfirm = false;
                        timerStarted = false;
                        lastStepTime = System.currentTimeMillis();
                        offered = false;
                        committed = false;
                        GameConfig.stopAuto();
                        GameConfig.sleep(1000L);
                        return;
                    }

                    // Accepts 3 s after the partner reaches state 2, or 7 to 15 s in with the
                    // partner still at state 1. waitingConfirm makes the next pass clear the
                    // offered slots.
                    if (timerStarted
                            && (GameScreen.getInstance().partnerTradeState == 2 && System.currentTimeMillis() - lastStepTime >= 3000L
                            || System.currentTimeMillis() - lastStepTime >= 7000L
                            && System.currentTimeMillis() - lastStepTime <= 15000L
                            && GameScreen.getInstance().partnerTradeState == 1)) {
                        ServerConnection.getInstance().acceptTrade();
                        waitingConfirm = true;
                        GameConfig.sleep(1000L);
                    }
                }
            }
            GameConfig.sleep(200L);
        }
    }

    public final String toString() {
        return "Auto GD";
    }

    /**
     * Unlike clears(), this leaves lastSendTime as it is.
     */
    public static void initStatics() {
        itemId = 0;
        targetMapId = 0;
        targetZoneId = 0;
        timeLimited = false;
        anyItem = false;
        lastActionTime = 0L;
        lastStepTime = 0L;
        offerItems = null;
        waitingConfirm = false;
        timerStarted = false;
        offered = false;
        committed = false;
    }

    public static void clears() {
        itemId = 0;
        targetMapId = 0;
        targetZoneId = 0;
        timeLimited = false;
        anyItem = false;
        lastActionTime = 0L;
        lastStepTime = 0L;
        lastSendTime = 0L;
        offerItems = null;
        waitingConfirm = false;
        timerStarted = false;
        offered = false;
        committed = false;
    }
}
