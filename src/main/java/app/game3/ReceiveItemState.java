package app.game3;

public final class ReceiveItemState extends BaseState {
    public static int savedMapId;
    public static int savedMapStage;
    public static long receiveStartTime;
    public static boolean receivePending;
    public static boolean receiveActive;

    static {
        // Registers id 34 and resets the static fields when the class loads.
        Static.regClass(34);
        initStatics();
    }

    public static void sendAction(int action) {
        ServerConnection.get().pickItem(action);
    }

    public final void enter() {
        super.enter();
    }

    public final void update() {
        // While busy, the map is reloaded only when paused, with ReloadGuard suspended just for
        // that.
        if (BaseState.isBusy()) {
            if (Camera.paused) {
                ReloadGuard.suspended = true;
                ServerConnection.get().collect();
                GameMap.reload();
                ReloadGuard.suspended = false;
            }
        } else if (GameMap.mapId == savedMapId && GameMap.stage == savedMapStage) {
            // Stays in this call until busy, until the map or stage changes, or until running
            // turns false.
            while (!BaseState.isBusy()
                    && GameMap.mapId == savedMapId
                    && GameMap.stage == savedMapStage) {
                if (!GameConfig.running) {
                    return;
                }

                // The pass after finishReceive clears both flags and restarts the timer for the
                // next round.
                if (receivePending) {
                    receivePending = false;
                    receiveActive = false;
                    receiveStartTime = System.currentTimeMillis();
                } else if (GameWorld.canReceive) {
                    // Opens a round once per activation: 12 empty slots are sent and the hero
                    // moves to step 1.
                    if ((GameWorld.getHero().stage == 0
                            || GameWorld.getHero().stage == 1)
                            && !receiveActive) {
                        GameWorld.getHero().slot = 0;
                        GameWorld.receiveSlots = new ItemSlot[12];
                        ServerConnection.get().sendItems(0, (ItemSlot[]) GameWorld.receiveSlots);
                        GameWorld.getHero().step = 1;
                        receiveStartTime = System.currentTimeMillis();
                        receiveActive = true;
                        GameConfig.pause(1000L);
                    }
                    // The round is closed only at stage 2 and at least 6 s after it started.
                    if (GameWorld.getHero().stage == 2
                            && System.currentTimeMillis() - receiveStartTime >= 6000L) {
                        ServerConnection.get().finishReceive();
                        receivePending = true;
                        GameConfig.pause(1000L);
                    }
                }

                GameConfig.pause(200L);
            }
        } else {
            // Away from the saved map and stage, travel back before receiving.
            this.goTo(savedMapId, savedMapStage, -1, -1);
        }
    }

    public final String toString() {
        return "Nhận đồ";
    }

    public static void initStatics() {
        savedMapId = 0;
        savedMapStage = 0;
        receiveStartTime = 0L;
        receivePending = false;
        receiveActive = false;
    }

    public static void clears() {
        initStatics();
    }
}
