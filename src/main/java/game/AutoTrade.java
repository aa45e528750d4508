/*
 * Drives an automated item hand-over to the player's current target. runAutoTrade moves to a
 * configured mode and screen, then loops while the scene is idle there: it requests a trade,
 * offers matching inventory items, waits for the partner to lock and then accepts. Progress
 * between stages is kept in static flags (itemsSent, tradeDone, confirmed, waitingConfirm)
 * together with stateStartTime, which each stage resets to time its waits. The run stops itself
 * through Timing.stopAuto when no wanted item remains, or when a stage fails or times out. The
 * three inventory scans decide which items count, based on limited and anyItem.
 */
package game;

public final class AutoTrade extends GameScene {
    /**
     * Template id of the item to hand over, compared against Item.template.id in every inventory
     * scan.
     */
    public static int itemId;
    /**
     * mode and screenState name the place the run must be in; runAutoTrade moves there first, and
     * the loop ends once either GameState value differs.
     */
    public static int mode;
    public static int screenState;
    /**
     * limited selects items with a positive timeLimit, and false selects items with timeLimit <=
     * 0; anyItem accepts both kinds.
     */
    public static boolean limited;
    public static boolean anyItem;
    /**
     * Time of the last trade request, used to space requests at least 7000 ms apart.
     */
    private static long lastRetryTime;
    /**
     * Reset at each stage change; the 2 s wait before offering, the 15 s timeout and the 3 s and 7
     * s accept windows are all measured from it.
     */
    public static long stateStartTime;
    /**
     * Time of the last offerItems call; an offer attempted less than 5000 ms after it aborts the
     * run.
     */
    public static long lastRequestTime;
    /**
     * Items chosen for the current offer, filled from index 0; after acceptance their slotIndex
     * values are used to clear the inventory slots.
     */
    public static Item[] offeredItems;
    /**
     * Set once acceptTrade has gone out; the next loop pass then clears the offered slots and
     * resets every stage flag.
     */
    public static boolean waitingConfirm;
    /**
     * Set when the partner's trade state first reads 1, which also restarts stateStartTime.
     */
    public static boolean confirmed;
    /**
     * itemsSent marks that the offer list was built, and tradeDone that offerItems was sent. If
     * either is still set when a new trade request is due, the run is aborted.
     */
    public static boolean itemsSent;
    public static boolean tradeDone;

    static {
        Static.regClass(19);
        initStatics();
    }

    @Override
    public final void update() {
        super.update();
    }

    // Returns true if any slot of the player's inventory contains an item with the given id.
    public static boolean hasItem(int itemId) {
        Item[] items = Player.getInstance().items;
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].template.id == itemId) {
                return true;
            }
        }
        return false;
    }

    // Returns true if the player holds an item (matching itemId) with a time limit (timeLimit > 0)
    public static boolean hasLimitedItem(int itemId) {
        Item[] items = Player.getInstance().items;
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].template.id == itemId && items[i].timeLimit > 0L) {
                return true;
            }
        }
        return false;
    }

    // Returns true if the player holds an item (matching itemId) without a time limit (timeLimit <= 0)
    public static boolean hasUnlimitedItem(int itemId) {
        Item[] items = Player.getInstance().items;
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].template.id == itemId && items[i].timeLimit <= 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * One call either handles the busy state or runs the trade loop until the scene turns busy,
     * the place changes, auto mode is switched off or a stage returns. Progress survives between
     * calls in the static flags, so a later call resumes from the stage they describe.
     */
    public final void runAutoTrade() {
        // While the scene is busy, only a dead player is handled: input is locked for the revive
        // request and state refresh, then unlocked. A busy player who is alive makes the call do
        // nothing.
        if (isBusy()) {
            if (Player.isDead) {
                OperationMethods.inputLocked = true;
                NetworkClient.getInstance().requestRevive();
                GameState.refresh();
                OperationMethods.inputLocked = false;
                return;
            }
        } else {
            // When not in place, only moveTo is issued before returning; the loop runs on a call
            // that finds the player already at the configured mode and screen.
            if (GameState.currentMode != mode || GameState.currentScreen != screenState) {
                // Travel to the configured place first
                moveTo(mode, screenState, -1, -1);
                return;
            }
            // Loop: keep checking for item availability and other conditions
            while (!GameScene.isBusy()
                    && GameState.currentMode == mode
                    && GameState.currentScreen == screenState) {
                // Checked on every pass, so switching auto mode off ends the loop within one
                // iteration.
                if (!Timing.autoEnabled) {
                    return;
                }

                // The loop continues only while a wanted item is still held. Example: with
                // limited=false and anyItem=false, at least one copy with timeLimit <= 0 must
                // exist; with anyItem=true, any copy of itemId is enough.
                if (!(hasUnlimitedItem(itemId) && !limited
                        || hasLimitedItem(itemId) && limited
                        || anyItem && hasItem(itemId))) {
                    // --- Finished trading (item type exhausted) ---
                    if (limited && !anyItem) {
                        GameManager.showMessage("Đã giao dịch hết vp có hạn");
                    } else if (!limited && !anyItem) {
                        GameManager.showMessage("Đã giao dịch hết vp không hạn");
                    } else {
                        GameManager.showMessage("Đã giao dịch hết vp");
                    }

                    // Cancels any open trade, clears the stage flags and stops auto mode before
                    // returning.
                    NetworkClient.getInstance().cancelTrade();
                    GameManager.getInstance().closeTrade();
                    waitingConfirm = false;
                    confirmed = false;
                    stateStartTime = System.currentTimeMillis();
                    itemsSent = false;
                    tradeDone = false;
                    Timing.stopAuto();
                    return;
                }

                // --- Item IS available, proceed with trade ---
                if (waitingConfirm) {
                    // Remove the traded items from the inventory
                    for (int i = 0; i < offeredItems.length; i++) {
                        // Slots are cleared locally using each item's slotIndex; null entries are
                        // the unused tail of the 12-slot array.
                        if (offeredItems[i] != null) {
                            int slotIdx = offeredItems[i].slotIndex;
                            Player.getInstance().items[slotIdx] = null;
                        }
                    }

                    // Reset all tracking variables
                    waitingConfirm = false;
                    confirmed = false;
                    stateStartTime = System.currentTimeMillis();
                    itemsSent = false;
                    tradeDone = false;
                    // After the pause the call returns with all flags cleared, so the next pass
                    // starts a new cycle if items remain.
                    Timing.sleep(1000L);
                    return;
                }

                // --- Step 1: Check distance between player and trade partner ---
                int player_x = Player.getInstance().x;
                int player_y = Player.getInstance().y;
                // Player.target is read without a check, so a target must be selected before the
                // loop reaches this point.
                int other_x = Player.getInstance().target.x;
                int other_y = Player.getInstance().target.y;

                // Squared Euclidean distance; only its integer root is compared against 50.
                int distSquared = (player_x - other_x) * (player_x - other_x)
                        + (player_y - other_y) * (player_y - other_y);

                // Integer square root by Newton's method
                int distance;
                if (distSquared <= 0) {
                    distance = 0;
                } else {
                    // Starts at (n+1)/2 and repeats g = g/2 + n/(2g) until two successive guesses
                    // differ by at most 1. Example for n = 100: 50, 26, 14, 10, 10, giving 10.
                    int guess = (distSquared + 1) / 2;
                    int previous;
                    do {
                        previous = guess;
                        guess = guess / 2 + distSquared / (guess << 1);
                    } while (Math.abs(previous - guess) > 1);
                    distance = guess;
                }

                // --- Step 2: Partner is close and no trade is open: request a trade ---
                if (distance < 50 && !GameManager.tradeOpen
                        && System.currentTimeMillis() - lastRetryTime >= 7000L) {
                    // Reaching a new request while any stage flag is still set means an earlier
                    // cycle never completed, so the run ends with a message.
                    if (itemsSent || tradeDone || waitingConfirm) {
                        GameManager.showMessage("Lỗi giao dịch. Tắt auto 2");
                        NetworkClient.getInstance().cancelTrade();
                        GameManager.getInstance().closeTrade();
                        waitingConfirm = false;
                        confirmed = false;
                        stateStartTime = System.currentTimeMillis();
                        itemsSent = false;
                        tradeDone = false;
                        Timing.stopAuto();
                        Timing.sleep(1000L);
                        return;
                    }
                    // Both timers restart here: lastRetryTime holds back the next request for 7 s,
                    // and stateStartTime begins the 2 s wait before offering.
                    stateStartTime = System.currentTimeMillis();
                    lastRetryTime = System.currentTimeMillis();
                    // The request is addressed to the target's charId, and the loop then pauses 2
                    // s before checking again.
                    NetworkClient.getInstance().requestTrade(Player.getInstance().target.charId);
                    Timing.sleep(2000L);
                } else if (GameManager.tradeOpen) {
                    // --- Step 3: Trade room is open, send items ---
                    if (!itemsSent) {
                        // Collect matching items up to the slot limit
                        offeredItems = new Item[12];
                        int offerIdx = 0;
                        // Scans the slots in order and stops once Timing.maxTradeItems items are
                        // taken. Locked items and other ids are skipped, and the time-limit test
                        // matches the availability check above.
                        for (int i = 0; i < Player.getInstance().items.length; i++) {
                            Item currentItem = Player.getInstance().items[i];
                            if (offerIdx >= Timing.maxTradeItems) {
                                break;
                            }
                            if (currentItem != null
                                    && !currentItem.locked
                                    && currentItem.template.id == itemId
                                    && (!limited && currentItem.timeLimit <= 0L
                                    || limited && currentItem.timeLimit > 0L
                                    || anyItem)) {
                                offeredItems[offerIdx++] = currentItem;
                            }
                        }

                        // The built list is handed to GameManager as its trade item list, with its
                        // cursor reset to the first entry.
                        GameManager.getInstance().tradeCursor = 0;
                        GameManager.tradeItems = offeredItems;

                        // --- Wait until 2 seconds have passed since the last state change ---
                        while (System.currentTimeMillis() - stateStartTime <= 2000L) {
                            Timing.sleep(250L);
                        }

                        // --- Attempt to actually send the trade ---
                        if (!tradeDone) {
                            // An offer within 5000 ms of the previous one is treated as an error
                            // and ends the run instead of being resent.
                            if (System.currentTimeMillis() - lastRequestTime < 5000L) {
                                // Too soon to retry — log error and reset
                                GameManager.showMessage("Lỗi giao dịch. Tắt auto 1");
                                NetworkClient.getInstance().cancelTrade();
                                GameManager.getInstance().closeTrade();
                                waitingConfirm = false;
                                confirmed = false;
                                stateStartTime = System.currentTimeMillis();
                                itemsSent = false;
                                tradeDone = false;
                                Timing.stopAuto();
                                Timing.sleep(1000L);
                                return;
                            } else {
                                // Send the item list to server
                                NetworkClient.getInstance().offerItems(0, offeredItems);
                                lastRequestTime = System.currentTimeMillis();
                            }
                            // tradeDone and a fresh stateStartTime mark the offer as sent; the 15
                            // s partner timeout counts from here.
                            tradeDone = true;
                            stateStartTime = System.currentTimeMillis();
                        }

                        // Setting myTradeState to 1 and itemsSent routes later passes into the
                        // confirmation branch instead of rebuilding the offer.
                        GameManager.getInstance().myTradeState = 1;
                        itemsSent = true;
                    } // end if (!itemsSent)
                    else {
                        // --- Step 4: The other player locked the trade ---
                        if (GameManager.getInstance().partnerTradeState == 1 && !confirmed) {
                            // Restarting the timer makes the accept delays below count from the
                            // partner's lock rather than from the offer.
                            stateStartTime = System.currentTimeMillis();
                            confirmed = true;
                        }

                        // --- Step 5: 15-second timeout ---
                        if (System.currentTimeMillis() - stateStartTime > 15000L) {
                            // Aborts only while the partner state is 0 or 1; with any other state
                            // the wait continues past 15 s.
                            if (GameManager.getInstance().partnerTradeState == 0
                                    || GameManager.getInstance().partnerTradeState == 1) {
                                // Other player timed out
                                GameManager.showMessage("Lỗi giao dịch. Tắt auto 3");
                                NetworkClient.getInstance().cancelTrade();
                                GameManager.getInstance().closeTrade();
                                waitingConfirm = false;
                                confirmed = false;
                                stateStartTime = System.currentTimeMillis();
                                itemsSent = false;
                                tradeDone = false;
                                Timing.stopAuto();
                                Timing.sleep(1000L);
                                return;
                            }
                        }

                        // --- Step 6: Send final acknowledgment ---
                        if (confirmed
                                && (GameManager.getInstance().partnerTradeState == 2
                                && System.currentTimeMillis() - stateStartTime >= 3000L
                                || System.currentTimeMillis() - stateStartTime >= 7000L
                                && System.currentTimeMillis() - stateStartTime <= 15000L
                                && GameManager.getInstance().partnerTradeState == 1)) {
                            // Accepts when the partner state is 2 and 3 s have passed since the
                            // lock, or when it is still 1 between 7 s and 15 s. Example: the lock
                            // is seen at time t and the state stays 1, so acceptTrade goes out at
                            // about t+7 s.
                            NetworkClient.getInstance().acceptTrade();
                            // waitingConfirm makes the next pass clear the offered slots and reset
                            // for another cycle.
                            waitingConfirm = true;
                            Timing.sleep(1000L);
                        }
                    } // end else (itemsSent)
                }

                // Wait before next loop iteration
                Timing.sleep(200L);
            }
        }
    }

    @Override
    public final String toString() {
        return "Auto GD";
    }

    /**
     * Runs at class load and resets the configuration, the stage flags and the offer list.
     */
    public static void initStatics() {
        itemId = 0;
        mode = 0;
        screenState = 0;
        limited = false;
        anyItem = false;
        lastRetryTime = 0L;
        stateStartTime = 0L;
        offeredItems = null;
        waitingConfirm = false;
        confirmed = false;
        itemsSent = false;
        tradeDone = false;
    }

    /**
     * Same reset as initStatics, and in addition zeroes lastRequestTime.
     */
    public static void clears() {
        itemId = 0;
        mode = 0;
        screenState = 0;
        limited = false;
        anyItem = false;
        lastRetryTime = 0L;
        stateStartTime = 0L;
        lastRequestTime = 0L;
        offeredItems = (Item[]) null;
        waitingConfirm = false;
        confirmed = false;
        itemsSent = false;
        tradeDone = false;
    }
}
