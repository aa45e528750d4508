/*
 * Moves GameState to a clamped entry index on its own thread, then finishes loading.
 */
package app.screen;

import app.screen.angelchip.nhquyet.main.MainController;

public final class IndexTask implements Runnable {
   private final int index;

   IndexTask(int index) {
      this.index = index;
   }

   public final void run() {
      try {
         int target = this.index;
         if (this.index < 0) {
            target = 0;
         }

         // With no entries the clamp yields -1, which setIndex still receives.
         if (target >= GameState.entries.size()) {
            target = GameState.entries.size() - 1;
         }

         GameState.setIndex(target);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Runs even if setIndex throws: saves the session only while connected, then clears loading.
      System.gc();
      if (SocketClient.getInstance().connected) {
         GameManager.getSession().saveState();
      }

      MainController.onLoaded();
      MainController.loading = false;
   }
}
