/*
 * Automates item claims while the scene matches phase and subPhase, keeping its state in static
 * fields. If a claim is in state 0 or 1 and none is active, it sends 12 empty slots and marks a
 * claim as active. If claimState stays at 2 for 6 s, it cancels the claim; the next pass then
 * clears both flags, so a new claim can start. When the scene is busy, fast-forward flushes the
 * network and commits.
 */
package game;

public final class ReceiveItemState
  extends GameScene
{
  public static int phase;
  public static int subPhase;
  public static long lastTimestamp;
  public static boolean claimPending;
  public static boolean claimActive;
  
  static
  {
    // Runs at class load, registering id 34 and zeroing the static state.
    Static.regClass(34);
    initStatics();
  }
  
  public static void sendRequest(int id)
  {
    NetworkClient.instance().requestItem(id);
  }
  
  public final void reset()
  {
    super.reset();
  }
  
  public final void update()
  {
    if (isBusy()) {
      if (Player.fastForward)
      {
        // Lock.active stays raised only while flush and commit run.
        Lock.active = true;
        NetworkClient.instance().flush();
        GameState.commit();
        Lock.active = false;
      }
    } else if ((GameState.sceneId != phase) || (GameState.subState != subPhase)) {
      changeScene(phase, subPhase, -1, -1);
    } else {
      while ((!isBusy()) && (GameState.sceneId == phase) && (GameState.subState == subPhase))
      {
        // The loop exits when timing stops, and otherwise polls every 200 ms.
        if (!Timing.running) {
          return;
        }
        if (claimPending)
        {
          claimActive = false;
          claimPending = false;
          lastTimestamp = System.currentTimeMillis();
        }
        else if (GameManager.ready)
        {
          if (((GameManager.currentPlayer().claimState == 0) || (GameManager.currentPlayer().claimState == 1)) && (!claimActive))
          {
            GameManager.currentPlayer().claimStep = 0;
            GameManager.slots = new Slot[12];
            NetworkClient.instance().sendSlots(0, (Slot[])GameManager.slots);
            GameManager.currentPlayer().claimFlag = 1;
            lastTimestamp = System.currentTimeMillis();
            claimActive = true;
            Timing.pause(1000L);
          }
          if ((GameManager.currentPlayer().claimState == 2) && (System.currentTimeMillis() - lastTimestamp >= 6000L))
          {
            NetworkClient.instance().cancelClaim();
            claimPending = true;
            Timing.pause(1000L);
          }
        }
        Timing.pause(200L);
      }
    }
  }
  
  public final String toString()
  {
    return "Nhận đồ";
  }
  
  /**
   * Does the same reset as initStatics.
   */
  public static void clears()
  {
    phase = 0;
    subPhase = 0;
    lastTimestamp = 0L;
    claimPending = false;
    claimActive = false;
  }
  
  public static void initStatics()
  {
    phase = 0;
    subPhase = 0;
    lastTimestamp = 0L;
    claimPending = false;
    claimActive = false;
  }
}
