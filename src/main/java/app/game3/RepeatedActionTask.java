package app.game3;

/**
 * Sets mode 33 once, then sends repeatCount actions 20 ms apart. Zero or fewer sends nothing, and
 * interruption does not end the loop.
 */
public final class RepeatedActionTask implements Runnable {
    private final int repeatCount;
    private final int actionArg1;
    private final int actionArg2;

    RepeatedActionTask(int repeatCount, int actionArg1, int actionArg2) {
        this.repeatCount = repeatCount;
        this.actionArg1 = actionArg1;
        this.actionArg2 = actionArg2;
    }

    public final void run() {
        GameWorld.setMode(33);
        ServerConnection.get().start(33);

        for (int i = 0; i < this.repeatCount; ++i) {
            ServerConnection.get().send(33, this.actionArg1, this.actionArg2);

            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                // Ignore interruption
            }
        }
    }
}
