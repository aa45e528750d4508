/*
 * Base of the auto-tasks: a subclass overrides tick(), which GameConfig's runner calls repeatedly
 * on the task's thread. The helpers send one request through Client and then pause that thread,
 * 500 ms for travel, revive and restock and 300 ms for hunt. The static pending fields are shared
 * by every task and reused by each hunt call.
 */
package unnamed;

import java.util.Calendar;

// An auto-task: GameConfig's runner calls tick() again and again while it runs.
public class BaseTask {
    /**
     * When set, its rangeX and rangeY decide whether hunt moves the player before attacking; when
     * null, hunt attacks without moving.
     */
    public static Skill pendingSkill;
    public static ObjectList pendingTargets = new ObjectList();
    public static ObjectList pendingResults = new ObjectList();
    /**
     * -1 means unset here, as it does for zoneId, targetX and targetY.
     */
    public int mapId = -1;
    public int zoneId = -1;
    public boolean anyZone;
    public int targetX = -1;
    public int targetY = -1;
    public int step;

    public void init() {
        reset();
    }

    public void reset() {
        step = 0;
        targetX = -1;
        targetY = -1;
    }

    public void update() {
    }

    protected void tick() {
    }

    // the player is dead and can't act
    public static boolean isBlocked() {
        // Counts as dead at 0 hp or below.
        return GameWorld.getInstance().hp <= 0;
    }

    public static void stopTask() {
        GameConfig.reset();
    }

    public static Calendar now() {
        return Calendar.getInstance();
    }

    // goes to map and zone, at x, y there; -1, -1 for anywhere
    public void navigate(int map, int zone, int x, int y) {
        Client.getInstance().navigate(map, zone, x, y);
        GameConfig.sleep(500L);
    }

    public void reviveWithItem() {
        Client.getInstance().reviveWithItem();
        GameConfig.sleep(500L);
    }

    public void reviveInTown() {
        Client.getInstance().closeDialog();
        GameConfig.sleep(500L);
    }

    public void restock() {
        Client.getInstance().restock();
        GameConfig.sleep(500L);
    }

    public int[] area(int x, int y, int radius) {
        return radius > 0 ? Geometry.area(x, y, radius) : null;
    }

    // attacks the first live monster inside the area (null: anywhere) with the player's attack skill
    public void hunt(int mapIndex, int[] area) {
        ObjectList mobs = MapManager.monsters;
        GameWorld self = GameWorld.getInstance();
        for (int i = 0; i < mobs.size(); i++) {
            MapData mob = (MapData) mobs.elementAt(i);
            // Passes over monsters with count 0 or less and those of type 0 or 1.
            if (mob.count <= 0 || mob.type == 0 || mob.type == 1) {
                continue;
            }
            // The area is {left, top, right, bottom}, inclusive: area(100, 100, 50) keeps monsters
            // with x and y both within 50 to 150.
            if (area != null && (mob.x < area[0] || mob.y < area[1] || mob.x > area[2] || mob.y > area[3])) {
                continue;
            }
            // Out of range on either axis means a move to the monster first: rangeX 60 with the
            // player at x 10 and the monster at x 100 gives a gap of 90, so it moves.
            if (pendingSkill != null && (Geometry.abs(self.x - mob.x) > pendingSkill.rangeX || Geometry.abs(self.y - mob.y) > pendingSkill.rangeY)) {
                GameWorld.moveTo(mob.x, mob.y);
            }
            // The shared lists are emptied so the attack names only this monster; mode 1 makes
            // Client send the targets list.
            pendingTargets.removeAllElements();
            pendingResults.removeAllElements();
            pendingTargets.addElement(mob);
            Client.getInstance().attack(pendingTargets, pendingResults, 1);
            // At most one monster is attacked per call.
            break;
        }
        // The pause happens even when no monster qualified.
        GameConfig.sleep(300L);
    }

    public void setStep(int step) {
        this.step = step;
    }
}
