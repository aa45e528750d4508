/*
 * Runs an automated item-trade loop. execute() first travels to the configured mode and subMode.
 * It then keeps checking the offer list for the chosen item and requests a trade when the target
 * is close enough. Once the offer window opens it fills and sends the offers, and it confirms once
 * the UI phase state allows. The static flags and timestamps carry one trade's progress across
 * loop passes, and every abort path resets them before returning. The three has-checks apply the
 * limited and anyItem switches that also filter which offers are sent.
 */
package app.trade;

public final class AutoTrade extends BaseObject
{
    /**
     * Item id compared with each offer's item id, both in the has-checks and when pendingOffers is
     * filled.
     */
    public static int itemId;
    /**
     * Together with subMode, the game state execute() must be in; a mismatch makes it travel there
     * or leave the loop.
     */
    public static int mode;
    public static int subMode;
    /**
     * When true only offers with timeLeft above zero qualify; when false only those at or below
     * zero do, unless anyItem is set.
     */
    public static boolean limited;
    /**
     * When true an offer of the item qualifies whatever its timeLeft.
     */
    public static boolean anyItem;
    /**
     * Time of the last trade request; a new request needs at least 7000 ms since this.
     */
    private static long lastActionTime;
    /**
     * Reference time for each phase's waits and timeouts; restarted whenever a phase begins.
     */
    public static long phaseStartTime;
    /**
     * Time of the last sendOffers call; a send attempted within 5000 ms of it aborts the
     * automation.
     */
    public static long lastSendTime;
    /**
     * Offers chosen for the current trade, at most 12; after confirmation their slots are cleared
     * from the shared offer list.
     */
    public static TradeOffer[] pendingOffers;
    /**
     * Set after confirmTrade; the next qualifying pass removes the sent offers and starts over.
     */
    public static boolean confirming;
    /**
     * Set the first time the UI reports phaseState 1, at which point phaseStartTime is restarted.
     */
    public static boolean responded;
    public static boolean offerSent;
    public static boolean offerConfirmed;
    
    static {
        Static.regClass(19);
        initStatics();
    }
    
    public final void tick() {
        super.tick();
    }
    
    /**
     * Linear scan ignoring timeLeft; null slots are skipped and an empty offer array gives false.
     */
    public static boolean hasItem(final int id) {
        final TradeOffer[] offers = GameState2.getInstance().offers;
        for (int i = 0; i < offers.length; ++i) {
            if (offers[i] != null && offers[i].item.id == id) {
                return true;
            }
        }
        return false;
    }
    
    public static boolean hasActiveItem(final int id) {
        final TradeOffer[] offers = GameState2.getInstance().offers;
        for (int i = 0; i < offers.length; ++i) {
            if (offers[i] != null && offers[i].item.id == id && offers[i].timeLeft > 0L) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * A timeLeft of exactly zero counts as expired here and as not active in hasActiveItem.
     */
    public static boolean hasExpiredItem(final int id) {
        final TradeOffer[] offers = GameState2.getInstance().offers;
        for (int i = 0; i < offers.length; ++i) {
            if (offers[i] != null && offers[i].item.id == id && offers[i].timeLeft <= 0L) {
                return true;
            }
        }
        return false;
    }
    
    public final void execute() {
        if (!BaseObject.isDone()) {
            // Outside the target state it only starts travel and returns without entering the
            // loop.
            if (GameState.state != AutoTrade.mode || GameState.stateSub != AutoTrade.subMode) {
                this.travelTo(AutoTrade.mode, AutoTrade.subMode, -1, -1);
                return;
            }
            // Leaves when the game state changes, ThreadUtil.running goes false, or a branch
            // returns.
            while (!BaseObject.isDone()) {
                if (GameState.state != AutoTrade.mode || GameState.stateSub != AutoTrade.subMode) {
                    return;
                }
                if (!ThreadUtil.running) {
                    return;
                }
                // Same qualifying rule as the offer filter below; for example, with limited and
                // anyItem both false only expired offers count, and once none remain the else
                // branch ends the automation.
                if ((hasExpiredItem(AutoTrade.itemId) && !AutoTrade.limited) || (hasActiveItem(AutoTrade.itemId) && AutoTrade.limited) || (AutoTrade.anyItem && hasItem(AutoTrade.itemId))) {
                    // A confirmed trade from the previous pass: the sent offers are dropped from
                    // the offer list by slot, so they stop qualifying, and the flags reset for the
                    // next trade.
                    if (AutoTrade.confirming) {
                        for (int i = 0; i < AutoTrade.pendingOffers.length; ++i) {
                            if (AutoTrade.pendingOffers[i] != null) {
                                final int slot = AutoTrade.pendingOffers[i].slot;
                                GameState2.getInstance().offers[slot] = null;
                            }
                        }
                        AutoTrade.confirming = false;
                        AutoTrade.responded = false;
                        AutoTrade.phaseStartTime = System.currentTimeMillis();
                        AutoTrade.offerSent = false;
                        AutoTrade.offerConfirmed = false;
                        ThreadUtil.sleep(1000L);
                        return;
                    }
                    final int playerX = GameState2.getInstance().playerX;
                    final int playerY = GameState2.getInstance().playerY;
                    final int x = GameState2.getInstance().target.x;
                    final int y = GameState2.getInstance().target.y;
                    // Squared distance, e.g. player at (10,10) and target at (40,50) gives 900 +
                    // 1600 = 2500.
                    final int distSq = (playerX - x) * (playerX - x) + (playerY - y) * (playerY - y);
                    int dist;
                    // A non-positive value, including a product that wrapped negative, gives
                    // distance 0.
                    if (distSq <= 0) {
                        dist = 0;
                    }
                    else {
                        // integer square root by Newton's iteration
                        int estimate = (distSq + 1) / 2;
                        int previous;
                        do {
                            previous = estimate;
                            estimate = estimate / 2 + distSq / (previous << 1);
                        } while (Math.abs(previous - estimate) > 1);
                        dist = estimate;
                    }
                    // A trade is requested only within distance 50, with no offer window open and
                    // at least 7 s after the previous request.
                    if (dist < 50 && !GameUi.offerWindowOpen && System.currentTimeMillis() - AutoTrade.lastActionTime >= 7000L) {
                        // Any flag still set means the previous trade never completed, so the
                        // automation is aborted instead of issuing another request.
                        if (AutoTrade.offerSent || AutoTrade.offerConfirmed || AutoTrade.confirming) {
                            GameUi.showMessage("Lỗi giao dịch. Tắt auto 2");
                            TimerManager.getInstance().cancel();
                            GameUi.getUi().reset();
                            AutoTrade.confirming = false;
                            AutoTrade.responded = false;
                            AutoTrade.phaseStartTime = System.currentTimeMillis();
                            AutoTrade.offerSent = false;
                            AutoTrade.offerConfirmed = false;
                            ThreadUtil.resetTimers();
                            ThreadUtil.sleep(1000L);
                            return;
                        }
                        // phaseStartTime is set here so the 2000 ms wait before sending is
                        // measured from the request.
                        AutoTrade.lastActionTime = System.currentTimeMillis();
                        AutoTrade.phaseStartTime = System.currentTimeMillis();
                        TimerManager.getInstance().requestTrade(GameState2.getInstance().target.id);
                        ThreadUtil.sleep(2000L);
                    }
                    else if (GameUi.offerWindowOpen) {
                        // First pass with the window open: choose and send offers; later passes go
                        // to the else branch.
                        if (!AutoTrade.offerSent) {
                            AutoTrade.pendingOffers = new TradeOffer[12];
                            int count = 0;
                            for (int j = 0; j < GameState2.getInstance().offers.length; ++j) {
                                final TradeOffer tradeOffer = GameState2.getInstance().offers[j];
                                // The count is also capped by ThreadUtil.maxOffers, and offers
                                // marked used are skipped.
                                if (count < ThreadUtil.maxOffers && tradeOffer != null && !tradeOffer.used && tradeOffer.item.id == AutoTrade.itemId && ((!AutoTrade.limited && tradeOffer.timeLeft <= 0L) || (AutoTrade.limited && tradeOffer.timeLeft > 0L) || AutoTrade.anyItem)) {
                                    AutoTrade.pendingOffers[count++] = tradeOffer;
                                }
                            }
                            GameUi.getUi().step = 0;
                            GameUi.tradeOffers = AutoTrade.pendingOffers;
                            // Polls every 250 ms until 2000 ms have passed since the request.
                            while (System.currentTimeMillis() - AutoTrade.phaseStartTime <= 2000L) {
                                ThreadUtil.sleep(250L);
                            }
                            // offerConfirmed keeps the list from being sent twice within one
                            // trade.
                            if (!AutoTrade.offerConfirmed) {
                                final TradeOffer[] pendingOffers = AutoTrade.pendingOffers;
                                if (System.currentTimeMillis() - AutoTrade.lastSendTime >= 5000L) {
                                    TimerManager.getInstance().sendOffers(0, pendingOffers);
                                    AutoTrade.lastSendTime = System.currentTimeMillis();
                                }
                                else {
                                    GameUi.showMessage("Lỗi giao dịch. Tắt auto 1");
                                    TimerManager.getInstance().cancel();
                                    GameUi.getUi().reset();
                                    AutoTrade.confirming = false;
                                    AutoTrade.responded = false;
                                    AutoTrade.phaseStartTime = System.currentTimeMillis();
                                    AutoTrade.offerSent = false;
                                    AutoTrade.offerConfirmed = false;
                                    ThreadUtil.resetTimers();
                                    ThreadUtil.sleep(1000L);
                                    return;
                                }
                                AutoTrade.offerConfirmed = true;
                                AutoTrade.phaseStartTime = System.currentTimeMillis();
                            }
                            // Marks the list as sent so later passes only watch phaseState.
                            GameUi.getUi().phase = 1;
                            AutoTrade.offerSent = true;
                        }
                        else {
                            if (GameUi.getUi().phaseState == 1 && !AutoTrade.responded) {
                                AutoTrade.phaseStartTime = System.currentTimeMillis();
                                AutoTrade.responded = true;
                            }
                            // Aborts if the UI is still in phaseState 0 or 1 after 15 s.
                            if (System.currentTimeMillis() - AutoTrade.phaseStartTime > 15000L && (GameUi.getUi().phaseState == 0 || GameUi.getUi().phaseState == 1)) {
                                GameUi.showMessage("Lỗi giao dịch. Tắt auto 3");
                                TimerManager.getInstance().cancel();
                                GameUi.getUi().reset();
                                AutoTrade.confirming = false;
                                AutoTrade.responded = false;
                                AutoTrade.phaseStartTime = System.currentTimeMillis();
                                AutoTrade.offerSent = false;
                                AutoTrade.offerConfirmed = false;
                                ThreadUtil.resetTimers();
                                ThreadUtil.sleep(1000L);
                                return;
                            }
                            // Confirms once phaseState 2 has held for 3 s, or phaseState 1 for 7
                            // to 15 s after responded was set; e.g. phaseState 1 first seen at t =
                            // 0 confirms on the first pass after t = 7000.
                            if (AutoTrade.responded && ((GameUi.getUi().phaseState == 2 && System.currentTimeMillis() - AutoTrade.phaseStartTime >= 3000L) || (System.currentTimeMillis() - AutoTrade.phaseStartTime >= 7000L && System.currentTimeMillis() - AutoTrade.phaseStartTime <= 15000L && GameUi.getUi().phaseState == 1))) {
                                TimerManager.getInstance().confirmTrade();
                                AutoTrade.confirming = true;
                                ThreadUtil.sleep(1000L);
                            }
                        }
                    }
                    // Pause between loop passes.
                    ThreadUtil.sleep(200L);
                }
                else {
                    // No qualifying offers remain: the message depends on the switches, then
                    // timers and flags are reset and the loop ends.
                    if (AutoTrade.limited && !AutoTrade.anyItem) {
                        GameUi.showMessage("Đã giao dịch hết vp có hạn");
                    }
                    else if (!AutoTrade.limited && !AutoTrade.anyItem) {
                        GameUi.showMessage("Đã giao dịch hết vp không hạn");
                    }
                    else {
                        GameUi.showMessage("Đã giao dịch hết vp");
                    }
                    TimerManager.getInstance().cancel();
                    GameUi.getUi().reset();
                    AutoTrade.confirming = false;
                    AutoTrade.responded = false;
                    AutoTrade.phaseStartTime = System.currentTimeMillis();
                    AutoTrade.offerSent = false;
                    AutoTrade.offerConfirmed = false;
                    ThreadUtil.resetTimers();
                    return;
                }
            }
        }
        else if (GameState2.inGame) {
            UiLock.locked = true;
            TimerManager.getInstance().stop();
            GameState.resetState();
            UiLock.locked = false;
        }
    }
    
    public final String toString() {
        return "Auto GD";
    }
    
    /**
     * Unlike clears, this leaves lastSendTime untouched.
     */
    public static void initStatics() {
        AutoTrade.itemId = 0;
        AutoTrade.mode = 0;
        AutoTrade.subMode = 0;
        AutoTrade.limited = false;
        AutoTrade.anyItem = false;
        AutoTrade.lastActionTime = 0L;
        AutoTrade.phaseStartTime = 0L;
        AutoTrade.pendingOffers = null;
        AutoTrade.confirming = false;
        AutoTrade.responded = false;
        AutoTrade.offerSent = false;
        AutoTrade.offerConfirmed = false;
    }
    
    public static void clears() {
        AutoTrade.itemId = 0;
        AutoTrade.mode = 0;
        AutoTrade.subMode = 0;
        AutoTrade.limited = false;
        AutoTrade.anyItem = false;
        AutoTrade.lastActionTime = 0L;
        AutoTrade.phaseStartTime = 0L;
        AutoTrade.lastSendTime = 0L;
        AutoTrade.pendingOffers = null;
        AutoTrade.confirming = false;
        AutoTrade.responded = false;
        AutoTrade.offerSent = false;
        AutoTrade.offerConfirmed = false;
    }
}
