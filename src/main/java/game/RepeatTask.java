/*
 * Resets and cancels scene 33, then sends command 33 with both stored arguments repeatCount times,
 * 20 ms apart. A zero or negative count sends nothing.
 */
package game;

public final class RepeatTask
  implements Runnable
{
  private final int repeatCount;
  private final int firstArg;
  private final int secondArg;
  
  RepeatTask(int repeatCount, int firstArg, int secondArg)
  {
    this.repeatCount = repeatCount;
    this.firstArg = firstArg;
    this.secondArg = secondArg;
  }
  
  public final void run()
  {
    GameManager.resetScene(33);
    NetworkClient.instance().cancel(33);
    for (int i = 0; i < this.repeatCount; i++)
    {
      NetworkClient.instance().sendCommand(33, this.firstArg, this.secondArg);
      try
      {
        // An interrupt only shortens this wait; sending carries on.
        Thread.sleep(20L);
      }
      catch (InterruptedException ignored) {}
    }
  }
}
