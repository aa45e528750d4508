package unnamed;

// Collects items while standing in the saved map and zone.
public final class ReceiveItemTask extends Task {

    public static int savedMapId;
    public static int savedZoneId;
    public static long stateStartTime;
    public static boolean pendingReward;
    public static boolean rewardInProgress;

    public static void sendRequest(int action) {
        Client.getInstance().requestReward(action);
    }

    public final void onEnter() {
        super.onEnter();
    }

    public final void runTick() {
        if (Task.isRunning()) {
            if (GameWorld.autoPilot) {
                ActionLock.locked = true;
                Client.getInstance().cancelAction();
                Actions.refreshState();
                ActionLock.locked = false;
                return;
            }
            return;
        }
        if (Actions.currentMapId != savedMapId || Actions.currentZoneId != savedZoneId) {
            setup(savedMapId, savedZoneId, -1, -1);
            return;
        }

        while (!Task.isRunning() && Actions.currentMapId == savedMapId && Actions.currentZoneId == savedZoneId) {
            if (!GameConfig.taskEnabled) {
                return;
            }

            if (pendingReward) {
                rewardInProgress = false;
                pendingReward = false;
                stateStartTime = System.currentTimeMillis();
            } else if (MapManager.receivingRewards) {
                if ((MapManager.getCurrentMapData().state == 0 || MapManager.getCurrentMapData().state == 1)
                        && !rewardInProgress) {
                    MapManager.getCurrentMapData().slotCursor = 0;
                    MapManager.rewardSlots = new Item[12];
                    Client.getInstance().requestItems(0, (Item[]) MapManager.rewardSlots);
                    MapManager.getCurrentMapData().requestState = 1;
                    stateStartTime = System.currentTimeMillis();
                    rewardInProgress = true;
                    GameConfig.pause(1000L);
                }

                if (MapManager.getCurrentMapData().state == 2
                        && System.currentTimeMillis() - stateStartTime >= 6000L) {
                    Client.getInstance().confirmReward();
                    pendingReward = true;
                    GameConfig.pause(1000L);
                }
            }
            GameConfig.pause(200L);
        }
    }

    public final String toString() {
        return "Nhận đồ";
    }

    public static void cinitclone() {
        savedMapId = 0;
        savedZoneId = 0;
        stateStartTime = 0L;
        pendingReward = false;
        rewardInProgress = false;
    }

    public static void clears() {
        savedMapId = 0;
        savedZoneId = 0;
        stateStartTime = 0L;
        pendingReward = false;
        rewardInProgress = false;
    }

    static {
        Static.regClass(34);
        cinitclone();
    }
}
