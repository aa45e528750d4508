package unnamed;

public final class TargetScanner implements Runnable {

    public final void run() {
        for (int area=15; area<30;area++){
            if (Actions.currentZoneId != area){
                Creature creature = MapManager.findCreature(13);
                if (creature != null){
                    if (Math.abs(creature.x - GameWorld.getInstance().x) > 22 || Math.abs(creature.y - GameWorld.getInstance().y) > 22){
                        GameWorld.moveTo(creature.x, creature.y);
                    }
                    Client.getInstance().sendAction(area, -1);
                    Actions.refresh();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {}
                }
            }
            // stop scanning once an active entry with count and mode set is found
            boolean mapLoadStatus = false;
            for (int i=0; i< MapManager.mapDataList.size(); i++){
                MapData mapData = (MapData) MapManager.mapDataList.elementAt(i);
                if (mapData.isActive && mapData.count > 0 && mapData.mode != 0) {
                    mapLoadStatus = true;
                    break;
                }
            }
            if (mapLoadStatus){
                break;
            }
        }
    }

    TargetScanner() {
    }
}
