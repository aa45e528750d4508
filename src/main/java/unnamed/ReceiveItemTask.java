package unnamed;

// Collects items while standing in the saved map and zone.
public final class ReceiveItemTask extends BaseTask {

    public static int savedMapId;
    public static int savedZoneId;
    public static long stateStartTime;
    public static boolean pendingReward;
    public static boolean rewardInProgress;

    public static void sendRequest(int action) {
        Client.getInstance().requestReward(action);
    }

    public final void init() {
        super.init();
    }

    public final void tick() {
        // While blocked, the only action taken is closing an open dialog, done under ActionLock.
        if (BaseTask.isBlocked()) {
            if (GameWorld.dialogOpen) {
                ActionLock.locked = true;
                Client.getInstance().closeDialog();
                Actions.refresh();
                ActionLock.locked = false;
                return;
            }
            return;
        }
        if (Actions.currentMapId != savedMapId || Actions.currentZoneId != savedZoneId) {
            navigate(savedMapId, savedZoneId, -1, -1);
            return;
        }

        // This keeps looping inside one tick while in the saved map and zone, polling every 200
        // ms. It exits when blocked, on leaving the location, or when running is cleared.
        while (!BaseTask.isBlocked() && Actions.currentMapId == savedMapId && Actions.currentZoneId == savedZoneId) {
            if (!GameConfig.running) {
                return;
            }

            // After a confirm, both flags are cleared and the timer restarts so the next trade
            // begins with a fresh offer.
            if (pendingReward) {
                rewardInProgress = false;
                pendingReward = false;
                stateStartTime = System.currentTimeMillis();
            } else if (MapManager.tradeOpen) {
                // rewardInProgress makes sure the empty 12-slot offer is sent only once per trade.
                if ((MapManager.getTradePanel().partnerStatus == 0 || MapManager.getTradePanel().partnerStatus == 1)
                        && !rewardInProgress) {
                    MapManager.getTradePanel().selectedCount = 0;
                    MapManager.offerItems = new Item[12];
                    Client.getInstance().submitOffer(0, MapManager.offerItems);
                    MapManager.getTradePanel().offerReady = 1;
                    stateStartTime = System.currentTimeMillis();
                    rewardInProgress = true;
                    GameConfig.sleep(1000L);
                }

                // The offer is confirmed only at partner status 2 and at least 6 s after it was
                // submitted.
                if (MapManager.getTradePanel().partnerStatus == 2
                        && System.currentTimeMillis() - stateStartTime >= 6000L) {
                    Client.getInstance().confirmOffer();
                    pendingReward = true;
                    GameConfig.sleep(1000L);
                }
            }
            GameConfig.sleep(200L);
        }
    }

    public final String toString() {
        return "Nhận đồ";
    }

    public static void initStatics() {
        savedMapId = 0;
        savedZoneId = 0;
        stateStartTime = 0L;
        pendingReward = false;
        rewardInProgress = false;
    }

    /**
     * This resets exactly the same state as initStatics.
     */
    public static void clears() {
        savedMapId = 0;
        savedZoneId = 0;
        stateStartTime = 0L;
        pendingReward = false;
        rewardInProgress = false;
    }

    static {
        Static.regClass(34);
        initStatics();
    }
}
