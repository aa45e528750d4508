/*
 * Steps through zone ids 15 to 29, skipping the current one: when MapManager.findCreature(13)
 * returns a creature, it calls GameWorld.moveTo toward it if GameWorld's position is over 22 units
 * off on either axis, sends an action carrying the zone id, refreshes and pauses 100 ms. After
 * each zone it scans MapManager.mapDataList.
 */
package unnamed;

public final class TargetScanner implements Runnable {

    public final void run() {
        for (int zone=15; zone<30;zone++){
            if (Actions.currentZoneId != zone){
                Creature creature = MapManager.findCreature(13);
                if (creature != null){
                    if (Math.abs(creature.x - GameWorld.getInstance().x) > 22 || Math.abs(creature.y - GameWorld.getInstance().y) > 22){
                        GameWorld.moveTo(creature.x, creature.y);
                    }
                    Client.getInstance().sendAction(zone, -1);
                    Actions.refresh();
                    try {
                        // An interrupt is swallowed and the scan goes on.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {}
                }
            }
            // stop scanning once an active entry with count and mode set is found
            boolean found = false;
            for (int i=0; i< MapManager.mapDataList.size(); i++){
                MapData mapData = (MapData) MapManager.mapDataList.elementAt(i);
                if (mapData.isActive && mapData.count > 0 && mapData.mode != 0) {
                    found = true;
                    break;
                }
            }
            if (found){
                break;
            }
        }
    }

    TargetScanner() {
    }
}
