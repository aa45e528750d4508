/*
 * Selects NPC 33, opens its menu, then sends the same menu command repeatCount times, pausing 20
 * ms between sends. An interrupted sleep is ignored and the loop continues; a count of zero or
 * less sends nothing after the menu opens.
 */
package app.trade3;

public final class RepeatedCommandSender implements Runnable {
    private final int repeatCount;
    private final int commandArg;
    private final int commandValue;

    RepeatedCommandSender(int repeatCount, int commandArg, int commandValue) {
        this.repeatCount = repeatCount;
        this.commandArg = commandArg;
        this.commandValue = commandValue;
    }

    public final void run() {
        ObjectManager.selectNpc(33);
        TaskManager.getInstance().openNpcMenu(33);

        for(int i = 0; i < this.repeatCount; ++i) {
            TaskManager.getInstance().sendMenuCommand(33, this.commandArg, this.commandValue);

            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
            }
        }

    }
}
