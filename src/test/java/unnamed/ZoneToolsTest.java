/*
 * Runs the zone and map tools against the stub World and then reads where the player ended up.
 * goTo sets map, zone and position under the world's lock and waits for the client to see them, so
 * each task starts from known client state. The boss, NPC and map-list checks depend on World's
 * visibility rules, NPC choice and MAPS table.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import angelchip.nhquyet.main.AppState;

import org.junit.Test;

import server.GameServer;
import server.World;

public class ZoneToolsTest {
    /**
     * The wait checks the map and x only; x 100 distinguishes the new state from positions a
     * previous task left behind.
     */
    private static void goTo(final GameServer server, final int map, int zone) {
        synchronized (server.world) {
            server.world.map = map;
            server.world.zone = zone;
            server.world.x = 100;
            server.world.y = 100;
        }
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return Actions.currentMapId == map && GameWorld.getInstance().x == 100;
            }
        }, 3000L);
    }

    @Test
    public void bossScanStopsInTheZoneThatHoldsTheBoss() throws Exception {
        GameServer server = Harness.start();
        goTo(server, 2, 0);
        // The World shows the boss mob only in the zone equal to bossZone, so the scanner should
        // stop in zone 23.
        server.world.bossZone = 23;
        new TargetScanner().run();
        assertEquals(23, server.world.zone);
    }

    @Test
    public void zoneMoveWalksToNpc13OrUsesNpc37OnTheSpecialMaps() throws Exception {
        GameServer server = Harness.start();
        goTo(server, 2, 0);
        new AutoMoveTask(7).run();
        assertEquals(7, server.world.zone);
        // The World lists one NPC at x 150: id 13 on ordinary maps, and id 37 on maps 99, 103 and
        // 134 to 137. Ending at 150 on map 2 shows the player walked to it.
        assertEquals(150, server.world.x);

        goTo(server, 99, 0);
        new AutoMoveTask(4).run();
        assertEquals(4, server.world.zone);
        // On map 99, x stays 100, so the zone change there happens without walking to the NPC.
        assertEquals(100, server.world.x);
    }

    @Test
    public void mapSelectionClampsAnIndexPastTheEnd() throws Exception {
        final GameServer server = Harness.start();
        goTo(server, 2, 0);
        AppState.loading = true;
        // Index 50 is past the five MAPS entries, so the expected map is the last entry's id.
        new SelectMapTask(50).run();
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return server.world.map == World.MAPS[World.MAPS.length - 1][0];
            }
        }, 3000L);
        assertFalse(AppState.loading);
    }

    @Test
    public void repeatSendsItsActionTheGivenNumberOfTimes() throws Exception {
        final GameServer server = Harness.start();
        final int before = server.world.actionCount(33);
        new RepeatedActionTask(5, 7, 8).run();
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return server.world.actionCount(33) >= before + 5;
            }
        }, 3000L);
        // The extra 300 ms lets any surplus request arrive, so the exact equality also catches a
        // task that sends more than 5.
        GameConfig.sleep(300L);
        assertEquals(before + 5, server.world.actionCount(33));
    }

    @Test
    public void itemTemplateWrapsALongNameTo155Pixels() throws Exception {
        Harness.start();
        ItemTemplate template = new ItemTemplate((byte) 1, "Nhẫn của vị vua cổ đại ở vùng đất phía bắc xa xôi", "",
                new String[0], new short[0], (short) 1);
        // The name is long enough to need wrapping, so it must split into several lines, each at
        // most 155 pixels wide in labelFont.
        assertTrue(template.names.length > 1);
        for (int i = 0; i < template.names.length; i++) {
            assertTrue(StringDecoder.labelFont.stringWidth(template.names[i]) <= 155);
        }
    }
}
