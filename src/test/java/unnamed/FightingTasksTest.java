/*
 * Runs the client's fighting tasks against the shared server that Harness starts, and checks the
 * server's world state. Each test edits world fields under the world's lock, starts a task through
 * GameConfig and polls with Harness.waitFor. All tests share one server and client, so stopTask
 * resets GameConfig and restores autoHlct and useReviveItem after each test to keep one test's
 * settings out of the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import server.GameServer;
import server.World;

public class FightingTasksTest {
    @After
    public void stopTask() {
        GameConfig.reset();
        GameConfig.autoHlct = false;
        GameConfig.useReviveItem = true;
    }

    /**
     * Heals the server player to full, turns autoHd9x off, and starts a MassacreTask set up with 3
     * and the given map and zone.
     */
    private static MassacreTask massacre(GameServer server, int map, int zone) {
        synchronized (server.world) {
            server.world.hp = server.world.maxHp;
        }
        GameConfig.autoHd9x = false;
        MassacreTask task = new MassacreTask();
        task.setup(3, map, zone);
        GameConfig.start(task);
        return task;
    }

    @Test
    public void escortFollowsTheChildToTheEndOfItsRoute() throws Exception {
        final GameServer server = Harness.start();
        synchronized (server.world) {
            server.world.questId = 17;
            server.world.routeIndex = 0;
            server.world.child = false;
            server.world.hostileHp = 200;
        }
        // The client refreshes after the server edits and before the task starts.
        Actions.refresh();
        GameConfig.start(new EscortTask());
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return !GameConfig.running;
            }
        }, 40000L);
        assertEquals(33, server.world.map);
        assertEquals(server.world.routeLength - 1, server.world.routeIndex);
        assertTrue(server.world.hostileHp < 200);
    }

    @Test
    public void massacreTravelsToItsMapAndZoneAndHunts() throws Exception {
        final GameServer server = Harness.start();
        massacre(server, 70, 2);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                for (int i = 0; i < server.world.mobs.length; i++) {
                    if (!server.world.mobs[i].boss && server.world.mobs[i].hp < 100) {
                        return server.world.map == 70 && server.world.zone == 2;
                    }
                }
                return false;
            }
        }, 15000L);
    }

    @Test
    public void deadPlayerIsRevivedWithAnItemOrElseInTown() throws Exception {
        final GameServer server = Harness.start();
        massacre(server, 70, 2);
        final int items;
        synchronized (server.world) {
            server.world.reviveItems = 2;
            items = server.world.reviveItems;
            server.world.hp = 0;
        }
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return server.world.hp > 0;
            }
        }, 10000L);
        assertEquals(items - 1, server.world.reviveItems);

        GameConfig.useReviveItem = false;
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return GameWorld.getInstance().hp > 0 && server.world.map == 70;
            }
        }, 10000L);
        synchronized (server.world) {
            server.world.hp = 0;
        }
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return server.world.requests.lastElement().cmd == World.REVIVE_TOWN || server.world.map == 1;
            }
        }, 10000L);
        assertEquals(items - 1, server.world.reviveItems);
    }

    @Test
    public void hlctIsEatenAtTheThresholdAndTurnedOffWhenNoneIsLeft() throws Exception {
        final GameServer server = Harness.start();
        synchronized (server.world) {
            server.world.bag[6] = new World.Item(257, "Hlct", 0);
            server.world.hlctCounter = 6;
        }
        Actions.refresh();
        GameConfig.autoHlct = true;
        GameConfig.hlctLevel = 5;
        massacre(server, 70, 2);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return server.world.usedItems.contains(new Integer(6));
            }
        }, 10000L);
        assertEquals("Ăn hoàn lương chi thảo", MapManager.lastMessage);
        GameConfig.reset();

        synchronized (server.world) {
            server.world.hlctCounter = 6;
        }
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                // The test waits until the client itself sees the counter and the missing item
                // before starting again.
                return GameWorld.getInstance().hlctCounter == 6 && GameWorld.findItem(257) == null;
            }
        }, 3000L);
        massacre(server, 70, 2);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return !GameConfig.autoHlct;
            }
        }, 10000L);
        assertEquals("Không có hlct trong hành trang", MapManager.lastMessage);
        assertFalse(GameConfig.autoHlct);
    }
}
