/*
 * Resets state 33, sends a start message for it, then sends the repeat message repeatCount times,
 * 20 ms apart. A zero or negative count sends only the start, and interruptions are ignored.
 */
package app.screen;

public final class RepeatSender implements Runnable {
  private final int repeatCount;
  private final int firstArg;
  private final int secondArg;

  RepeatSender(final int repeatCount, final int firstArg, final int secondArg) {
    this.repeatCount = repeatCount;
    this.firstArg = firstArg;
    this.secondArg = secondArg;
  }

  @Override
  public final void run() {
    GameManager.resetState(33);
    GameClient.instance().sendStart(33);
    for (int i = 0; i < this.repeatCount; ++i) {
      GameClient.instance().sendRepeat(33, this.firstArg, this.secondArg);
      try {
        Thread.sleep(20L);
      } catch (InterruptedException ex) {
      }
    }
  }
}
