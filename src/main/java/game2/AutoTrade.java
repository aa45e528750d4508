/*
 * Drives an automatic item trade with a partner player as a polling loop over shared static state.
 * runAutoTrade checks the partner's distance and requests a trade at most once per 7 seconds. It
 * then fills the trade dialog with matching inventory slots, offers them, waits for the panel
 * status to change and confirms. After a confirm it drops the traded slots locally. The listSent,
 * submitted, confirmed and waitingConfirm flags mark how far the current trade has got, and every
 * timed step counts from lastActionTime. On a timeout or an inconsistent state it shows an error
 * dialog, cancels, resets the flags and stops the Sleeper.
 */
package game2;

public final class AutoTrade extends BaseObject {

    /**
     * Item id to trade; slots are matched against it through slot.item.id.
     */
    public static int itemId;
    /**
     * Together with sceneIndex, the game mode the loop runs in. runAutoTrade only trades while
     * GameState matches both; otherwise it passes them to start.
     */
    public static int mode;
    public static int sceneIndex;
    /**
     * Chooses which copies count. When true, only slots with activeUntil > 0 count; when false,
     * only slots with activeUntil <= 0.
     */
    public static boolean limited;
    /**
     * When set, any slot holding itemId counts, whatever its activeUntil.
     */
    public static boolean anyItem;
    /**
     * Time of the last trade request; a new request needs 7000 ms since then.
     */
    private static long lastCheck;
    /**
     * Reference time for the 2 s, 3 s, 7 s and 15 s waits in the trade steps; it is reset on each
     * state change.
     */
    public static long lastActionTime;
    /**
     * Time of the last offer; a second offer within 5000 ms aborts the run.
     */
    public static long lastSendTime;
    /**
     * Slots offered in the current trade, in a 12-entry array with nulls after the last one. After
     * confirmation, their slotIndex entries are removed from the helper's slots.
     */
    public static TradeSlot[] pendingItems;
    /**
     * Set once confirm has been sent; the next pass that still finds an eligible item treats the
     * trade as done.
     */
    public static boolean waitingConfirm;
    /**
     * Set the first time the panel status reads 1, which also restarts the confirm timers.
     */
    public static boolean confirmed;
    /**
     * Set once the item list has been put into the dialog, so later passes only watch the status.
     */
    public static boolean listSent;
    /**
     * Set once an offer has been sent for this trade. If it is still set when a new request is
     * due, the run is aborted.
     */
    public static boolean submitted;

    static {
        Static.regClass(19);
        // Static fields get their starting values when the class loads.
        initStatics();
    }

    public final void update() {
        super.update();
    }

    /**
     * Returns true if any non-null slot in the helper's slots holds the id, active or not; an
     * empty slot array gives false.
     */
    public static boolean hasItem(int id) {
        TradeSlot[] slots = CameraHelper.getHelper().slots;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].item.id == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like hasItem, but only counts slots whose activeUntil is positive.
     */
    public static boolean hasActiveItem(int id) {
        TradeSlot[] slots = CameraHelper.getHelper().slots;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].item.id == id && slots[i].activeUntil > 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like hasItem, but only counts slots whose activeUntil is zero or negative, the complement of
     * hasActiveItem.
     */
    public static boolean hasInactiveItem(int id) {
        TradeSlot[] slots = CameraHelper.getHelper().slots;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].item.id == id && slots[i].activeUntil <= 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns after a finished trade step, an abort or completion; otherwise it loops with 200 ms
     * sleeps while a trade is in progress. Each pass first re-checks the busy state, mode, scene
     * and Sleeper.running, so a change to any of them ends the loop.
     */
    public final void runAutoTrade() {
        // While busy, no trading happens. If the helper is ready, the UI is refreshed and the
        // state reloaded, with suppressUi set around both calls.
        if (BaseObject.isBusy()) {
            if (CameraHelper.ready) {
                UiFlags.suppressUi = true;
                Dispatcher.getInstance().refresh();
                GameState.reload();
                UiFlags.suppressUi = false;
            }
            return;
        }

        if (GameState.mode == mode && GameState.sceneIndex == sceneIndex) {
            while (true) {
                if (BaseObject.isBusy() || GameState.mode != mode || GameState.sceneIndex != sceneIndex) {
                    return;
                }
                if (!Sleeper.running) {
                    return;
                }
                // && binds tighter than ||, so this reads: an inactive copy when not limited, an
                // active copy when limited, or any copy when anyItem is set.
                if (hasInactiveItem(itemId) && !limited || hasActiveItem(itemId) && limited || (anyItem && hasItem(itemId))) {
                    // A confirm went out on an earlier pass. The offered slots are cleared locally
                    // and every trade flag is reset, so the next call starts a fresh trade.
                    if (waitingConfirm) {
                        for (int i = 0; i < pendingItems.length; i++) {
                            if (pendingItems[i] != null) {
                                int slotIndex = pendingItems[i].slotIndex;
                                CameraHelper.getHelper().slots[slotIndex] = null;
                            }
                        }
                        waitingConfirm = false;
                        confirmed = false;
                        lastActionTime = System.currentTimeMillis();
                        listSent = false;
                        submitted = false;
                        Sleeper.sleep(1000L);
                        return;
                    }

                    int playerX = CameraHelper.getHelper().playerX;
                    int playerY = CameraHelper.getHelper().playerY;
                    int partnerX = CameraHelper.getHelper().partner.playerX;
                    int partnerY = CameraHelper.getHelper().partner.playerY;
                    // Squared Euclidean distance between the player and the partner, both
                    // positions taken from the helper.
                    int distSq = (playerX - partnerX) * (playerX - partnerX) + (playerY - partnerY) * (playerY - partnerY);
                    // integer square root of the squared distance to the partner
                    int dist;
                    if (distSq <= 0) {
                        dist = 0;
                    } else {
                        // Newton iteration starting from half the square, stopping when two
                        // guesses differ by at most 1. For distSq 100 the guesses are 50, 26, 14,
                        // 10, 10, so dist is 10.
                        int guess = (distSq + 1) / 2;
                        int previous;
                        do {
                            previous = guess;
                            guess = guess / 2 + distSq / (guess << 1);
                        } while (Math.abs(previous - guess) > 1);
                        dist = guess;
                    }

                    // A new trade request needs the partner within 50 units, no dialog open, and 7
                    // seconds since the last request.
                    if (dist < 50 && !Dialog.visible && System.currentTimeMillis() - lastCheck >= 7000L) {
                        // Any trade flag still set here means the dialog closed mid-trade, so the
                        // run is aborted with the second error message.
                        if (listSent || submitted || waitingConfirm) {
                            Dialog.show("Lỗi giao dịch. Tắt auto 2");
                            Dispatcher.getInstance().cancel();
                            Dialog.getPanel().reset();
                            waitingConfirm = false;
                            confirmed = false;
                            lastActionTime = System.currentTimeMillis();
                            listSent = false;
                            submitted = false;
                            Sleeper.stop();
                            Sleeper.sleep(1000L);
                            return;
                        }
                        lastCheck = System.currentTimeMillis();
                        lastActionTime = System.currentTimeMillis();
                        // Sends the trade request to the partner's id, then waits 2 s for the
                        // dialog to appear.
                        Dispatcher.getInstance().requestTrade(CameraHelper.getHelper().partner.id);
                        Sleeper.sleep(2000L);
                    } else if (Dialog.visible) {
                        if (!listSent) {
                            // Collects, in slot order, at most Sleeper.maxItems unlocked slots
                            // holding itemId. Each must pass the same limited/anyItem rule as the
                            // loop check.
                            pendingItems = new TradeSlot[12];
                            int count = 0;
                            for (int j = 0; j < CameraHelper.getHelper().slots.length; j++) {
                                TradeSlot slot = CameraHelper.getHelper().slots[j];
                                if (count < Sleeper.maxItems && slot != null && !slot.locked && slot.item.id == itemId &&
                                        ((!limited && slot.activeUntil <= 0L) || (limited && slot.activeUntil > 0L) || anyItem)) {
                                    pendingItems[count++] = slot;
                                }
                            }
                            Dialog.getPanel().slotIndex = 0;
                            Dialog.tradeItems = pendingItems;
                            // Polls every 250 ms until more than 2 s have passed since
                            // lastActionTime.
                            while (System.currentTimeMillis() - lastActionTime <= 2000L) {
                                Sleeper.sleep(250L);
                            }
                            if (!submitted) {
                                // Offers are throttled to one per 5 s; a second offer within that
                                // window aborts the run with the first error message.
                                if (System.currentTimeMillis() - lastSendTime >= 5000L) {
                                    Dispatcher.getInstance().offer(0, pendingItems);
                                    lastSendTime = System.currentTimeMillis();
                                } else {
                                    Dialog.show("Lỗi giao dịch. Tắt auto 1");
                                    Dispatcher.getInstance().cancel();
                                    Dialog.getPanel().reset();
                                    waitingConfirm = false;
                                    confirmed = false;
                                    lastActionTime = System.currentTimeMillis();
                                    listSent = false;
                                    submitted = false;
                                    Sleeper.stop();
                                    Sleeper.sleep(1000L);
                                    return;
                                }
                                submitted = true;
                                lastActionTime = System.currentTimeMillis();
                            }
                            // Moves the panel to phase 1 and marks the list as sent, so the next
                            // pass takes the status branch.
                            Dialog.getPanel().phase = 1;
                            listSent = true;
                        } else {
                            // The first time status reads 1, confirmed is set and lastActionTime
                            // restarts, so the later waits count from that moment.
                            if (Dialog.getPanel().status == 1 && !confirmed) {
                                lastActionTime = System.currentTimeMillis();
                                confirmed = true;
                            }
                            // If more than 15 s have passed since the last action and status is
                            // still 0 or 1, the run aborts with the third error message.
                            if (System.currentTimeMillis() - lastActionTime > 15000L &&
                                    (Dialog.getPanel().status == 0 || Dialog.getPanel().status == 1)) {
                                Dialog.show("Lỗi giao dịch. Tắt auto 3");
                                Dispatcher.getInstance().cancel();
                                Dialog.getPanel().reset();
                                waitingConfirm = false;
                                confirmed = false;
                                lastActionTime = System.currentTimeMillis();
                                listSent = false;
                                submitted = false;
                                Sleeper.stop();
                                Sleeper.sleep(1000L);
                                return;
                            }
                            // Confirms once status has been 2 and at least 3 s have passed, or
                            // between 7 and 15 s while status is still 1. Example: if status first
                            // reads 1 at time t and reaches 2 at t+1 s, confirm goes out at t+3 s;
                            // if it stays at 1, it goes out at t+7 s.
                            if (confirmed && ((Dialog.getPanel().status == 2 && System.currentTimeMillis() - lastActionTime >= 3000L) ||
                                    (System.currentTimeMillis() - lastActionTime >= 7000L &&
                                    System.currentTimeMillis() - lastActionTime <= 15000L && Dialog.getPanel().status == 1))) {
                                Dispatcher.getInstance().confirm();
                                waitingConfirm = true;
                                Sleeper.sleep(1000L);
                            }
                        }
                    }
                    Sleeper.sleep(200L);
                    continue;
                } else if (limited && !anyItem) {
                    Dialog.show("Đã giao dịch hết vp có hạn");
                } else if (!limited && !anyItem) {
                    Dialog.show("Đã giao dịch hết vp không hạn");
                } else {
                    Dialog.show("Đã giao dịch hết vp");
                }
                Dispatcher.getInstance().cancel();
                Dialog.getPanel().reset();
                waitingConfirm = false;
                confirmed = false;
                lastActionTime = System.currentTimeMillis();
                listSent = false;
                submitted = false;
                Sleeper.stop();
                return;
            }
        } else {
            // start receives the configured mode and scene, with -1 for its other two arguments.
            start(mode, sceneIndex, -1, -1);
        }
    }

    public final String toString() {
        return "Auto GD";
    }

    /**
     * Runs from the static initializer. Because lastSendTime survives it, the 5 s offer throttle
     * still counts from the last offer.
     */
    public static void initStatics() {
        itemId = 0;
        mode = 0;
        sceneIndex = 0;
        limited = false;
        anyItem = false;
        lastCheck = 0L;
        lastActionTime = 0L;
        pendingItems = null;
        waitingConfirm = false;
        confirmed = false;
        listSent = false;
        submitted = false;
    }

    /**
     * Unlike initStatics, this also resets lastSendTime.
     */
    public static void clears() {
        itemId = 0;
        mode = 0;
        sceneIndex = 0;
        limited = false;
        anyItem = false;
        lastCheck = 0L;
        lastActionTime = 0L;
        lastSendTime = 0L;
        pendingItems = null;
        waitingConfirm = false;
        confirmed = false;
        listSent = false;
        submitted = false;
    }
}
