/*
 * Repeatedly requests and claims items while the screen and sub-state match the saved ones and
 * nothing is busy. Task step 0 or 1 sends one request with a fresh 12-slot array. Step 2, once 6 s
 * have passed since that request, claims. The following pass clears the flags so another request
 * can go out.
 */
package app.screen;

public final class ReceiveItemState extends BaseScreen {
  public static int savedState;
  public static int savedSubState;
  public static long lastTime;
  public static boolean pendingClaim;
  public static boolean itemsReceiving;

  @Override
  public final String toString() {
    return "Nh\u1eadn \u0111\u1ed3";
  }

  public static void selectOption(final int itemId) {
    GameClient.instance().sendChoice(itemId);
  }

  @Override
  public final void reset() {
    super.reset();
  }

  @Override
  public final void update() {

    // While busy, and only if the player is active, a receive is sent and the state is advanced
    // with SyncFlags.active set around both calls.
    if (BaseScreen.isBusy()) {
      if (Player.active) {
        SyncFlags.active = true;
        GameClient.instance().sendReceive();
        GameState.advance();
        SyncFlags.active = false;
      }
      return;
    }

    // The saved screen is restored first; the loop below runs only on that exact screen and
    // sub-state.
    if ((GameState.screen != savedState) || (GameState.subState != savedSubState)) {
      goTo(savedState, savedSubState, -1, -1);
      return;
    }

    while (!BaseScreen.isBusy() && (GameState.screen == savedState) &&
        (GameState.subState == savedSubState)) {

      // Returning is the only way out of the loop besides the screen, sub-state or busy state
      // changing.
      if (!GameTimer.running) {
        return;
      }

      // Runs on the pass after a claim, resetting itemsReceiving so steps 0 and 1 send a new
      // request.
      if (pendingClaim) {
        itemsReceiving = false;
        pendingClaim = false;
        lastTime = System.currentTimeMillis();
        GameTimer.delay(200L);
        continue;
      }

      if (!GameManager.canReceive) {
        GameTimer.delay(200L);
        continue;
      }

      int step = GameManager.getTask().step;
      if ((step == 0) || (step == 1)) {
        if (!itemsReceiving) {
          GameManager.getTask().slot = 0;
          GameManager.receiveItems = new ReceiveEntry[12];
          GameClient.instance().sendItems(0, (ReceiveEntry[]) GameManager.receiveItems);
          GameManager.getTask().phase = 1;
          itemsReceiving = true;
          lastTime = System.currentTimeMillis();
          GameTimer.delay(1000L);
        }
      }

      step = GameManager.getTask().step;
      // lastTime was set when the request was sent, so a claim waits at least 6000 ms after it.
      if (step == 2 && (System.currentTimeMillis() - lastTime) >= 6000L) {
        GameClient.instance().claimItems();
        pendingClaim = true;
        GameTimer.delay(1000L);
      }

      GameTimer.delay(200L);
    }
  }

  static {
    Static.regClass(34);
    initStatics();
  }

  /**
   * Resets the same fields to the same values as clears.
   */
  public static void initStatics() {
    savedState = 0;
    savedSubState = 0;
    lastTime = 0L;
    pendingClaim = false;
    itemsReceiving = false;
  }

  public static void clears() {
    savedState = 0;
    savedSubState = 0;
    lastTime = 0L;
    pendingClaim = false;
    itemsReceiving = false;
  }
}
