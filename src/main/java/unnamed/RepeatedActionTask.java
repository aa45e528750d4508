package unnamed;

// Sends the same action packet repeatedly on a background thread.
public final class RepeatedActionTask implements Runnable {

    private final int repeatCount;
    private final int argX;
    private final int argY;

    RepeatedActionTask(int repeatCount, int argX, int argY) {
        this.repeatCount = repeatCount;
        this.argX = argX;
        this.argY = argY;
    }

    /**
     * Action 33 is prepared once, then sent repeatCount times 20 ms apart. Interrupts are ignored,
     * and a count of zero or less sends nothing.
     */
    public final void run() {
        MapManager.prepare(33);
        Client.getInstance().beginAction(33);
        for (int i = 0; i < this.repeatCount; i++) {
            Client.getInstance().sendAction(33, this.argX, this.argY);
            try {
                Thread.sleep(20L);
            } catch (InterruptedException ex) {
            }
        }
    }
}
