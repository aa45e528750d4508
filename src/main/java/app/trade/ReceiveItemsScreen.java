/*
 * Keeps the player at a saved map and zone and accepts incoming trades there. A polling loop
 * checks every 200 ms. When a trade opens in state 0 or 1, it sends one empty 12-slot offer; once
 * the trade reaches state 2 and 6 seconds have passed, it confirms. The pendingReturn flag then
 * clears the per-trade state on the next pass. The static fields hold this state across calls, and
 * initStatics or clears resets them.
 */
package app.trade;

public final class ReceiveItemsScreen extends BaseObject {

    static {
        Static.regClass(34);
        // The saved fields are reset to zero and false as soon as the class loads.
        initStatics();
    }
    public static int savedMapId;
    public static int savedZoneId;
    public static long lastCallTime;
    public static boolean pendingReturn;
    public static boolean waitingForItems;  // true once the empty offer was sent for the current trade

    public static void useSkill(int slot) {
        TimerManager.getInstance().useSkill(slot);
    }

    public final void init() {
        super.init();
    }

    public final void update() {
        // A dead player with no revive available gets no action on this call.
        if (BaseObject.isPlayerDead()) {
            if (GameState2.reviveAvailable) {
                // UiLock is held only while the revive and the map reload run.
                UiLock.locked = true;
                TimerManager.getInstance().revive();
                GameState.reloadMap();
                UiLock.locked = false;
                return;
            }
        } else if (GameState.mapId == savedMapId && GameState.zoneId == savedZoneId) {
            // The loop ends on death, on a change of map or zone, or when ThreadUtil.autoRunning
            // turns false.
            while (!BaseObject.isPlayerDead() && GameState.mapId == savedMapId && GameState.zoneId == savedZoneId) {
                if (!ThreadUtil.autoRunning) {
                    return;
                }

                // Trade confirmed: reset for the next one
                if (pendingReturn) {
                    // Clearing waitingForItems lets the next trade send its own empty offer.
                    waitingForItems = false;
                    pendingReturn = false;
                    lastCallTime = System.currentTimeMillis();
                } else if (GameUi.tradeOpen) {
                    // Send an empty offer once per trade
                    if (((GameUi.getInstance().tradeState == 0) || (GameUi.getInstance().tradeState == 1)) && !waitingForItems) {
                        GameUi.getInstance().tradeStep = 0;
                        GameUi.tradeItems = new TradeOffer[12];
                        TimerManager.getInstance().sendTradeItems(0, (TradeOffer[]) GameUi.tradeItems);
                        GameUi.getInstance().tradeMode = 1;
                        lastCallTime = System.currentTimeMillis();
                        waitingForItems = true;
                        ThreadUtil.sleep(1000L);
                    }

                    // Confirm the trade 6 seconds after the offer
                    if (GameUi.getInstance().tradeState == 2 && (System.currentTimeMillis() - lastCallTime) >= 6000L) {
                        TimerManager.getInstance().confirmTrade();
                        pendingReturn = true;
                        ThreadUtil.sleep(1000L);
                    }
                }

                // This pause sets the polling interval for trade state when nothing else happened
                // on this pass.
                ThreadUtil.sleep(200L);
            }
        } else {
            // The -1 arguments are passed in place of coordinates when travelling back to the
            // saved map and zone.
            goToMap(savedMapId, savedZoneId, -1, -1);
        }
    }

    public final String toString() {
        return "Nhận đồ";
    }

    public static void initStatics() {
        savedMapId = 0;
        savedZoneId = 0;
        lastCallTime = 0L;
        pendingReturn = false;
        waitingForItems = false;
    }

    /**
     * Resets the same fields as initStatics, so a new session starts with no pending trade.
     */
    public static void clears() {
        savedMapId = 0;
        savedZoneId = 0;
        lastCallTime = 0L;
        pendingReturn = false;
        waitingForItems = false;
    }
}
