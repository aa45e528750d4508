package app.trade2;

/**
 * Gửi lặp lại lệnh tới một vị trí theo số lần chỉ định.
 */
public final class RepeatedCommand implements Runnable {

    private final int repeatCount;
    private final int argX;
    private final int argY;

    /**
     * Khởi tạo lệnh lặp lại.
     * @param repeatCount số lần gửi lặp lại
     * @param argX tọa độ X
     * @param argY tọa độ Y
     */
    RepeatedCommand(int repeatCount, int argX, int argY) {
        this.repeatCount = repeatCount;
        this.argX = argX;
        this.argY = argY;
    }

    /**
     * Chuyển chế độ 33 rồi gửi lệnh tới argX/argY theo repeatCount lần,
     * mỗi lần cách nhau 20ms.
     */
    @Override
    public final void run() {
        // Mode 33 and state 33 are set before any sendAt.
        GameWorld.setMode(33);
        TaskManager.instance().beginState(33);
        // A zero or negative repeatCount sends nothing.
        for (int i = 0; i < repeatCount; i++) {
            TaskManager.instance().sendAt(33, argX, argY);
            try {
                // 20 ms between sends, so 5 repeats take about 100 ms; an interrupt is swallowed
                // and sending continues.
                Thread.sleep(20L);
            } catch (InterruptedException e) { }
        }
    }
}
