/*
 * Runs an item-receiving loop that keeps the game in a saved scene type and subtype. When the
 * trade dialog is in phase 0 or 1, it offers an empty 12-slot trade. Once phase 2 has lasted 6
 * seconds since that offer, it requests items. Static flags carry progress across calls:
 * requestSent allows a single offer, and finishRequested resets the cycle on the next loop pass.
 */
package game2;

public final class ReceiveItemScene extends BaseObject {

    public static int savedSceneType;
    public static int savedSceneSubtype;
    public static long waitStartTime;
    public static boolean finishRequested;
    public static boolean requestSent;

    public static void sendAction(int action) {
        Dispatcher.get().perform(action);
    }

    static {
        // Registers id 34 and resets all five static fields when the class loads.
        Static.regClass(34);
        initStatics();
    }

    public final void init() {
        super.init();
    }

    public final void update() {
        // While busy, auto mode confirms through the dispatcher with UiFlags.busy raised around
        // the call; either way this pass ends.
        if (BaseObject.isBusy()) {
            if (CameraHelper.autoMode) {
                UiFlags.busy = true;
                Dispatcher.get().confirm();
                GameState.refresh();
                UiFlags.busy = false;
            }
            return;
        }
        // Outside the saved scene, the game is sent back there before the loop starts.
        if ((GameState.type != savedSceneType) || (GameState.subtype != savedSceneSubtype)) {
            goTo(savedSceneType, savedSceneSubtype, -1, -1);
            return;
        }
        // Repeats every 200 ms until busy, out of the saved scene, or Sleeper.running is cleared.
        do {
            if (BaseObject.isBusy()) {
                return;
            }
            if ((GameState.type != savedSceneType) || (GameState.subtype != savedSceneSubtype)) {
                return;
            }
            if (!Sleeper.running) {
                return;
            }
            // After a request, both flags are cleared and the wait timer restarts, so the next
            // pass may offer again.
            if (finishRequested) {
                requestSent = false;
                finishRequested = false;
                waitStartTime = System.currentTimeMillis();
            } else {
                if (Dialog.tradeOpen) {
                    if ((Dialog.current().phase == 0 || Dialog.current().phase == 1) && !requestSent) {
                        Dialog.current().cursor = 0;
                        Dialog.tradeSlots = new TradeSlot[12];
                        Dispatcher.get().offer(0, (TradeSlot[]) Dialog.tradeSlots);
                        Dialog.current().step = 1;
                        waitStartTime = System.currentTimeMillis();
                        requestSent = true;
                        Sleeper.sleep(1000L);
                    }
                    if (Dialog.current().phase == 2) {
                        long now = System.currentTimeMillis();
                        // Items are requested no sooner than 6000 ms after the offer.
                        if (now - waitStartTime >= 6000L) {
                            Dispatcher.get().requestItems();
                            finishRequested = true;
                            Sleeper.sleep(1000L);
                        }
                    }
                }
            }
            Sleeper.sleep(200L);
        } while ((GameState.type == savedSceneType) && (GameState.subtype == savedSceneSubtype));
    }

    public final String toString() {
        return "Nhận đồ";
    }

    public static void initStatics() {
        savedSceneType = 0;
        savedSceneSubtype = 0;
        waitStartTime = 0L;
        finishRequested = false;
        requestSent = false;
    }

    public static void clears() {
        savedSceneType = 0;
        savedSceneSubtype = 0;
        waitStartTime = 0L;
        finishRequested = false;
        requestSent = false;
    }
}
