package app.trade2;

/**
 * Tác vụ tự động nhận đồ qua giao dịch.
 */
public final class ItemReceiveTask extends BaseObject {

    /** Mã trạng thái map mục tiêu. */
    public static int stateCode;
    /** Tham số map mục tiêu. */
    public static int stateArg;
    /** Thời điểm gửi yêu cầu gần nhất. */
    public static long startTime;
    /** Đã xác nhận, cần gửi lại yêu cầu. */
    public static boolean awaitingReply;
    /** Đã gửi yêu cầu trao đổi. */
    public static boolean requestSent;
    static {
        Static.regClass(34);
        initStatics();
    }

    /**
     * Chọn vật phẩm trong trao đổi.
     *
     * @param itemIndex chỉ số vật phẩm
     */
    public static void selectItem(int itemIndex) {
        TaskManager.instance().selectItem(itemIndex);
    }

    /**
     * Khởi tạo trạng thái tác vụ.
     */
    public final void initState() {
        super.initState();
    }

    @Override
    public final void update() {
        if (BaseObject.busy()) {
            // Ends the task and state while busy with a trade open; UiLock.suspended is true only
            // around those two calls.
            if (Player.tradeOpen) {
                UiLock.suspended = true;
                TaskManager.instance().end();
                MapState.endState();
                UiLock.suspended = false;
            }
        } else {
            if ((MapState.stateCode == stateCode) && (MapState.stateArg == stateArg)) {
                // Stays in this loop until busy, the map changes or Bot.running is false, waiting
                // at least 200 ms per pass.
                while (!BaseObject.busy() && (MapState.stateCode == stateCode) && (MapState.stateArg == stateArg)) {
                    if (!Bot.running) return;

                    // After a confirm, clearing requestSent lets the next pass with tradeState 0
                    // or 1 send a fresh request.
                    if (awaitingReply) {
                        requestSent = false;
                        awaitingReply = false;
                        startTime = System.currentTimeMillis();
                    } else if (GameWorld.ready) {
                        if ((GameWorld.hero().tradeState == 0) || (GameWorld.hero().tradeState == 1)) {
                            if (!requestSent) {
                                GameWorld.hero().tradeStep = 0;
                                // Each request sends a new 12-slot array.
                                GameWorld.tradeItems = new TradeItem[12];
                                TaskManager.instance().sendItems(0, GameWorld.tradeItems);
                                GameWorld.hero().tradeMode = 1;
                                startTime = System.currentTimeMillis();
                                requestSent = true;
                                Bot.delay(1000L);
                            }
                        }
                        if (GameWorld.hero().tradeState == 2) {
                            // Confirms only 6 s after the last request; a tradeState of 2 seen at
                            // 2 s waits until 6 s.
                            if (System.currentTimeMillis() - startTime >= 6000L) {
                                TaskManager.instance().confirm();
                                awaitingReply = true;
                                Bot.delay(1000L);
                            }
                        }
                    }

                    // Tạm hoãn 200ms rồi tiếp tục vòng lặp
                    Bot.delay(200L);
                }
            } else {
                // Off the target map, only travels there this update.
                goTo(stateCode,stateArg,-1,-1);
            }
        }
    }

    @Override
    public final String toString() {
        return "Nhận đồ";
    }


    /**
     * initStatics and clears reset the same fields to identical values.
     */
    public static void initStatics() {
        stateCode = 0;
        stateArg = 0;
        startTime = 0L;
        awaitingReply = false;
        requestSent = false;
    }

    public static void clears() {
        stateCode = 0;
        stateArg = 0;
        startTime = 0L;
        awaitingReply = false;
        requestSent = false;
    }
}
