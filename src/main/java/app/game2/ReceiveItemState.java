package app.game2;

public final class ReceiveItemState extends BaseComponent {
   public static int targetMapId;
   public static int targetSubId;
   public static long lastActionTime;
   public static boolean pendingCollect;
   public static boolean collectStarted;

   public static void dispatchAction(int request) {
      NetworkManager.getInstance().sendRequest(request);
   }

   public static void resetState() {
      targetMapId = 0;
      targetSubId = 0;
      lastActionTime = 0L;
      pendingCollect = false;
      collectStarted = false;
   }

   public static void clears() {
      resetState();
   }

   public final void init() {
      super.init();
   }

   public final void update() {
      if (BaseComponent.isBusy()) {
         if (Player.autoLoot) {
            BusyFlag.active = true;
            NetworkManager.getInstance().collectItems();
            GameState.refresh();
            BusyFlag.active = false;
         }
      } else if (GameState.mapId != targetMapId || GameState.subMapId != targetSubId) {
         enterMap(targetMapId, targetSubId, -1, -1);
      } else {
         while (!BaseComponent.isBusy() && GameState.mapId == targetMapId && GameState.subMapId == targetSubId) {
            if (!GameConfig.running) {
               return;
            }

            if (pendingCollect) {
               collectStarted = false;
               pendingCollect = false;
               lastActionTime = System.currentTimeMillis();
            } else if (Dialogs.autoFlag) {
               if ((Dialogs.getSlotController().phase == 0 || Dialogs.getSlotController().phase == 1) && !collectStarted) {
                  Dialogs.getSlotController().step = 0;
                  Dialogs.slots = new Slot[12];
                  NetworkManager.getInstance().getSlots(0, (Slot[])Dialogs.slots);
                  Dialogs.getSlotController().request = 1;
                  lastActionTime = System.currentTimeMillis();
                  collectStarted = true;
                  GameConfig.delay(1000L);
               }

               if (Dialogs.getSlotController().phase == 2 && System.currentTimeMillis() - lastActionTime >= 6000L) {
                  NetworkManager.getInstance().openChest();
                  pendingCollect = true;
                  GameConfig.delay(1000L);
               }
            }

            GameConfig.delay(200L);
         }
      }
   }

   public final String toString() {
      return "Nhận đồ";
   }

   static {
      Static.regClass(34);
      resetState();
   }
}
