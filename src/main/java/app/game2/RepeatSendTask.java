package app.game2;

public final class RepeatSendTask implements Runnable {
   private final int repeatCount;
   private final int paramX;
   private final int paramY;

   RepeatSendTask(int repeatCount, int paramX, int paramY) {
      this.repeatCount = repeatCount;
      this.paramX = paramX;
      this.paramY = paramY;
   }

   public final void run() {
      Dialogs.enterMap(33);
      NetworkManager.getInstance().requestMap(33);
      if (this.repeatCount > 0) {
         for (int i = 0; i < this.repeatCount; i++) {
            NetworkManager.getInstance().sendMove(33, this.paramX, this.paramY);

            try {
               Thread.sleep(20L);
            } catch (InterruptedException e) {
            }
         }
      }
   }
}
