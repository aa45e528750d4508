/*
 * Automates handing items of one type to the current player's partner, one step per call to
 * runTrade, which the caller must keep invoking. All state is static: typeFilter, withDeadline,
 * anyItem and the target screen decide which slots qualify. The flags sent, finished, confirmed
 * and waitingConfirm, together with timer, track one exchange through invitation, offer, partner
 * status and confirmation. After a confirmation, the next pass drops the offered slots locally and
 * resets the flags for another round. Each of the three timing error paths, and running out of
 * qualifying items, cancels the trade, closes the dialog and calls GameConfig.clearTrade.
 */
package app.game2;

public final class AutoTrade extends BaseComponent {
    /**
     * Item type id a slot must hold to be traded.
     */
    public static int typeFilter;
    /**
     * Together with targetScreenId, the GameState screen the trade runs on; runTrade moves there
     * through startTrade when the current screen differs.
     */
    public static int targetScreenMode;
    public static int targetScreenId;
    /**
     * When set, only slots with timeLeft > 0 qualify; when clear, only slots with timeLeft <= 0;
     * anyItem overrides both.
     */
    public static boolean withDeadline;
    public static boolean anyItem;
    /**
     * Set whenever an invitation is sent; a new invitation waits at least 7000 ms after it.
     */
    private static long lastErrorTime;
    /**
     * Reference time for the current stage, restarted at invitation, after the offer, when status
     * 1 is first seen, and on every reset.
     */
    public static long timer;
    /**
     * Time of the last offer packet; an offer less than 5000 ms after it aborts the trade.
     */
    public static long lastSendTime;
    /**
     * Slots offered in the current exchange, 12 entries with unused ones null; their index fields
     * say which player slots to clear after confirmation.
     */
    public static Slot[] selectedItems;
    /**
     * Set once confirm() has been sent, so the next qualifying pass treats the exchange as
     * completed.
     */
    public static boolean waitingConfirm;
    public static boolean confirmed;
    public static boolean sent;
    /**
     * Set once the offer packet has gone out for this exchange, so the offer step cannot resend
     * it.
     */
    public static boolean finished;

    public final void reset() {
        super.reset();
    }

    /**
     * Scans the player's slots, skipping nulls, and returns true on the first item with this type
     * id; an empty slot array gives false.
     */
    public static boolean hasItemOfType(int typeId) {
        Slot[] slots = Player.current().slots;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].item.typeId == typeId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as hasItemOfType, counting only slots whose timeLeft is above zero.
     */
    public static boolean hasTimedItem(int typeId) {
        Slot[] slots = Player.current().slots;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].item.typeId == typeId && slots[i].timeLeft > 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan, counting only slots with timeLeft zero or below.
     */
    public static boolean hasUntimedItem(int typeId) {
        Slot[] slots = Player.current().slots;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].item.typeId == typeId && slots[i].timeLeft <= 0L) {
                return true;
            }
        }
        return false;
    }

    public final void runTrade() {
        // In the busy state the step only sends a confirm packet and refreshes GameState, with
        // BusyFlag raised around the two calls; nothing is sent while the player is offline.
        if (BaseComponent.isBusy()) {
            if (!Player.online) return;
            BusyFlag.busy = true;
            NetworkManager.getInstance().sendConfirm();
            GameState.update();
            BusyFlag.busy = false;
            return;
        }

        // The loop below requires the target screen, so from any other screen this step only
        // starts the move there.
        if (GameState.screenMode != targetScreenMode || GameState.screenId != targetScreenId) {
            startTrade(targetScreenMode, targetScreenId, -1, -1);
            return;
        }

        // Each branch inside ends with a return or a 200 ms pause, so the loop re-checks busy
        // state, screen and GameConfig.running between passes.
        while (!BaseComponent.isBusy() && GameState.screenMode == targetScreenMode && GameState.screenId == targetScreenId) {
            if (!GameConfig.running) break;

            // Mirrors the slot selection rule further down; when no slot qualifies, the else
            // branch reports completion and resets everything.
            if ((hasUntimedItem(typeFilter) && !withDeadline)
                    || (hasTimedItem(typeFilter) && withDeadline)
                    || (anyItem && hasItemOfType(typeFilter))) {

                // Offered slots are nulled by their stored index so they stop qualifying, then all
                // flags reset and timer restarts for the next exchange.
                if (waitingConfirm) {
                    for (int i = 0; i < selectedItems.length; i++) {
                        if (selectedItems[i] != null) {
                            int index = selectedItems[i].index;
                            Player.current().slots[index] = null;
                        }
                    }
                    waitingConfirm = false;
                    confirmed = false;
                    timer = System.currentTimeMillis();
                    sent = false;
                    finished = false;
                    GameConfig.pause(1000L);
                    return;
                }

                int myX = Player.current().posX;
                int myY = Player.current().posY;
                int partnerX = Player.current().partner.posX;
                int partnerY = Player.current().partner.posY;

                // Squared Euclidean distance between the player and the partner.
                int distanceSquared = (myX - partnerX) * (myX - partnerX) + (myY - partnerY) * (myY - partnerY);
                int distance;
                if (distanceSquared <= 0) {
                    distance = 0;
                } else {
                    // integer square root by Newton's iteration
                    int guess = (distanceSquared + 1) / 2;
                    int prev;
                    do {
                        prev = guess;
                        guess = guess / 2 + distanceSquared / (guess << 1);
                    } while (Math.abs(prev - guess) > 1);
                    distance = guess;
                }

                // Invite only when the partner is nearer than 50, no trade dialog is open and 7000
                // ms have passed since the last invite; flags still set here mean the dialog is
                // closed while an exchange is in progress, so the trade is aborted.
                if (distance < 50 && !Dialogs.tradeOpen && System.currentTimeMillis() - lastErrorTime >= 7000L) {
                    if (sent || finished || waitingConfirm) {
                        Dialogs.showMessage("Lỗi giao dịch. Tắt auto 2");
                        NetworkManager.getInstance().cancel();
                        Dialogs.tradeDialog().close();
                        waitingConfirm = false;
                        confirmed = false;
                        timer = System.currentTimeMillis();
                        sent = false;
                        finished = false;
                        GameConfig.clearTrade();
                        GameConfig.pause(1000L);
                        return;
                    }
                    // Both stamps start the exchange: one gates the next invitation, the other
                    // starts the 2000 ms wait before offering.
                    lastErrorTime = System.currentTimeMillis();
                    timer = System.currentTimeMillis();
                    NetworkManager.getInstance().invite(Player.current().partner.id);
                    GameConfig.pause(2000L);
                } else if (Dialogs.tradeOpen) {
                    if (!sent) {
                        // Collects up to GameConfig.maxItems unlocked slots of the filtered type,
                        // using the same timeLeft rule as the qualifying check.
                        selectedItems = new Slot[12];
                        int count = 0;
                        for (int i = 0; i < Player.current().slots.length; i++) {
                            Slot slot = Player.current().slots[i];
                            if (count < GameConfig.maxItems && slot != null && !slot.locked && slot.item.typeId == typeFilter) {
                                if ((!withDeadline && slot.timeLeft <= 0L) || (withDeadline && slot.timeLeft > 0L) || anyItem) {
                                    selectedItems[count++] = slot;
                                }
                            }
                        }

                        Dialogs.tradeDialog().itemCount = 0;
                        Dialogs.tradeItems = selectedItems;

                        // Blocks in 250 ms steps until more than 2000 ms have passed since timer.
                        while (System.currentTimeMillis() - timer <= 2000L) {
                            GameConfig.pause(250L);
                        }

                        if (!finished) {
                            // Offers closer than 5000 ms to the previous one abort the trade
                            // instead of being sent.
                            if (System.currentTimeMillis() - lastSendTime >= 5000L) {
                                NetworkManager.getInstance().offer(0, selectedItems);
                                lastSendTime = System.currentTimeMillis();
                            } else {
                                Dialogs.showMessage("Lỗi giao dịch. Tắt auto 1");
                                NetworkManager.getInstance().cancel();
                                Dialogs.tradeDialog().close();
                                waitingConfirm = false;
                                confirmed = false;
                                timer = System.currentTimeMillis();
                                sent = false;
                                finished = false;
                                GameConfig.clearTrade();
                                GameConfig.pause(1000L);
                                return;
                            }
                            finished = true;
                            timer = System.currentTimeMillis();
                        }

                        // Marks the dialog ready and sets sent, so later passes take the
                        // status-watching branch.
                        Dialogs.tradeDialog().ready = 1;
                        sent = true;
                    } else {
                        // Only the first pass that sees status 1 restarts timer, so the waits
                        // below are measured from that moment.
                        if (Dialogs.tradeDialog().status == 1 && !confirmed) {
                            timer = System.currentTimeMillis();
                            confirmed = true;
                        }

                        // Aborts when more than 15000 ms have passed since timer and the status is
                        // still 0 or 1.
                        if (System.currentTimeMillis() - timer > 15000L
                                && (Dialogs.tradeDialog().status == 0 || Dialogs.tradeDialog().status == 1)) {
                            Dialogs.showMessage("Lỗi giao dịch. Tắt auto 3");
                            NetworkManager.getInstance().cancel();
                            Dialogs.tradeDialog().close();
                            waitingConfirm = false;
                            confirmed = false;
                            timer = System.currentTimeMillis();
                            sent = false;
                            finished = false;
                            GameConfig.clearTrade();
                            GameConfig.pause(1000L);
                            return;
                        }

                        if (confirmed) {
                            // Confirms after status 2 has lasted 3000 ms, or after status 1 has
                            // lasted between 7000 and 15000 ms; e.g. status 1 first seen at t
                            // gives a confirm no earlier than t+7000.
                            if ((Dialogs.tradeDialog().status == 2 && System.currentTimeMillis() - timer >= 3000L)
                                    || (System.currentTimeMillis() - timer >= 7000L
                                    && System.currentTimeMillis() - timer <= 15000L
                                    && Dialogs.tradeDialog().status == 1)) {
                                NetworkManager.getInstance().confirm();
                                waitingConfirm = true;
                                GameConfig.pause(1000L);
                            }
                        }
                    }
                }
                GameConfig.pause(200L);
            } else {
                // The message depends on the filter: timed items only, untimed items only, or any
                // item; the trade is then cancelled and the state reset.
                if (withDeadline && !anyItem) {
                    Dialogs.showMessage("Đã giao dịch hết vp có hạn");
                } else if (!withDeadline && !anyItem) {
                    Dialogs.showMessage("Đã giao dịch hết vp không hạn");
                } else {
                    Dialogs.showMessage("Đã giao dịch hết vp");
                }
                NetworkManager.getInstance().cancel();
                Dialogs.tradeDialog().close();
                waitingConfirm = false;
                confirmed = false;
                timer = System.currentTimeMillis();
                sent = false;
                finished = false;
                GameConfig.clearTrade();
                return;
            }
        }
    }

    public final String toString() {
        return "Auto GD";
    }

    /**
     * Restores default settings and flags; called from the static initializer, while clears() does
     * the same and also zeroes lastSendTime.
     */
    public static void initStatics() {
        typeFilter = 0;
        targetScreenMode = 0;
        targetScreenId = 0;
        withDeadline = false;
        anyItem = false;
        lastErrorTime = 0L;
        timer = 0L;
        selectedItems = null;
        waitingConfirm = false;
        confirmed = false;
        sent = false;
        finished = false;
    }

    public static void clears() {
        typeFilter = 0;
        targetScreenMode = 0;
        targetScreenId = 0;
        withDeadline = false;
        anyItem = false;
        lastErrorTime = 0L;
        timer = 0L;
        lastSendTime = 0L;
        selectedItems = null;
        waitingConfirm = false;
        confirmed = false;
        sent = false;
        finished = false;
    }

    static {
        // Registers the class with Static before setting the initial state.
        Static.regClass(19);
        initStatics();
    }
}
