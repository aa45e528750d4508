/*
 * Sets dialog scene 33 and opens 33 through the dispatcher. It then sends 33 with both stored
 * arguments, repeats times, 20 ms apart; zero or negative repeats send nothing.
 */
package game2;

public final class RepeatedActionTask implements Runnable {
    private final int repeats;
    private final int arg1;
    private final int arg2;

    RepeatedActionTask(int repeats, int arg1, int arg2) {
        this.repeats = repeats;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public final void run() {
        Dialog.setScene(33);
        Dispatcher.get().open(33);
        for (int i = 0; i < this.repeats; i++) {
            Dispatcher.get().sendAt(33, this.arg1, this.arg2);
            try {
                Thread.sleep(20L);
            } catch (InterruptedException ignored) {
            }
        }
    }
}
