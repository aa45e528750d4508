/*
 * Opens panel 33 and prepares command 33 once, then sends command 33 with the two stored arguments
 * the requested number of times, pausing 20 ms between sends. A times value of zero or less sends
 * nothing after the preparation. An interrupt only shortens that one pause and does not stop the
 * loop.
 */
package app.trade;

public final class RepeatedCommandTask implements Runnable {

    private final int times;
    private final int first;
    private final int second;

    RepeatedCommandTask(int times, int first, int second) {
        this.times = times;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        GameUi.openPanel(33);
        TimerManager.getInstance().prepareCommand(33);

        for (int i = 0; i < times; i++) {
            TimerManager.getInstance().sendCommand(33, first, second);
            try {
                Thread.sleep(20L);
            } catch (InterruptedException ignored) {
            }
        }
    }
}
