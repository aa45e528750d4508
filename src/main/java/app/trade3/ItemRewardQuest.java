/*
 * Automates claiming rewards at the map and zone held in static fields. A full inventory is
 * optionally emptied under InputLock instead. At the right place, update blocks in a loop while
 * space remains, the position is unchanged and GameThread.running holds, requesting rewards when
 * the panel is open in state 0 or 1, confirming once state 2 has lasted 6 s, then resetting flags
 * on the next pass. Elsewhere it travels to the configured place.
 */
package app.trade3;

public final class ItemRewardQuest extends BaseObject {
    public static int mapId;
    public static int zoneId;
    public static long lastClaimTime;
    public static boolean resetPending;
    public static boolean claimInProgress;

    public static void selectItem(int itemIndex) {
        TaskManager.getInstance().chooseItem(itemIndex);
    }

    public final void onInit() {
        super.onInit();
    }

    public final void update() {
        if(isInventoryFull()) {
            if(GameState.autoClearBag) {
                // Input stays locked while the bag is cleared and player data refreshed.
                InputLock.locked = true;
                TaskManager.getInstance().clearBag();
                PlayerData.refresh();
                InputLock.locked = false;
            }
        } else if(PlayerData.mapId == mapId && PlayerData.zoneId == zoneId) {
            while(!isInventoryFull() && PlayerData.mapId == mapId && PlayerData.zoneId == zoneId && GameThread.running) {
                // Set after a confirmation; this pass clears claimInProgress so the next request
                // can go out, and restarts the timer.
                if(resetPending) {
                    claimInProgress = false;
                    resetPending = false;
                    lastClaimTime = System.currentTimeMillis();
                } else if(ObjectManager.rewardPanelOpen) {
                    if((ObjectManager.getInstance().rewardState == 0 || ObjectManager.getInstance().rewardState == 1) && !claimInProgress) {
                        ObjectManager.getInstance().rewardSelection = 0;
                        // A fresh 12-slot array is handed to requestRewards each time.
                        ObjectManager.rewardSlots = new ItemSlot[12];
                        TaskManager.getInstance().requestRewards(0, (ItemSlot[])ObjectManager.rewardSlots);
                        ObjectManager.getInstance().rewardPage = 1;
                        lastClaimTime = System.currentTimeMillis();
                        claimInProgress = true;
                        GameThread.pause(1000L);
                    }

                    // give the reward 6 seconds before confirming it
                    if(ObjectManager.getInstance().rewardState == 2 && System.currentTimeMillis() - lastClaimTime >= 6000L) {
                        TaskManager.getInstance().confirmReward();
                        resetPending = true;
                        GameThread.pause(1000L);
                    }
                }

                GameThread.pause(200L);
            }

        } else {
            moveToArea(mapId, zoneId, -1, -1);
        }
    }

    public final String toString() {
        return "Nhận đồ";
    }

    static  {
        // Class loading registers id 34, then zeroes every static field.
        Static.regClass(34);
        initStatics();
    }
    public static void initStatics() {
        mapId = 0;
        zoneId = 0;
        lastClaimTime = 0L;
        resetPending = false;
        claimInProgress = false;
    }
    /**
     * Resets the same fields to the same values as initStatics.
     */
    public static void clears() {
        mapId = 0;
        zoneId = 0;
        lastClaimTime = 0L;
        resetPending = false;
        claimInProgress = false;
    }

}
