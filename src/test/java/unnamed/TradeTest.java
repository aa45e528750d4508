/*
 * Runs AutoTrade and ReceiveItemTask against the stub World, whose trades advance on timers in its
 * tick, so each test waits with long timeouts. fillBag resets bag slots 8 onward to three untimed
 * id-500 items, one timed id-500 item and one id-501 item, and empties what the partner received.
 * Actions.refresh is called after the bag changes and before a task starts. GameConfig.running
 * turning false marks that a task has stopped.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import server.GameServer;
import server.World;

public class TradeTest {
    private static void fillBag(World world) {
        synchronized (world) {
            for (int i = 8; i < world.bag.length; i++) {
                world.bag[i] = null;
            }
            world.bag[8] = new World.Item(500, "Ngoc", 0);
            world.bag[9] = new World.Item(500, "Ngoc", 0);
            world.bag[10] = new World.Item(500, "Ngoc", 0);
            // timeLeft 3600 makes slot 11 the timed item, which the first test expects to be kept
            // while slots 8 to 10 go.
            world.bag[11] = new World.Item(500, "Ngoc", 3600);
            world.bag[12] = new World.Item(501, "Da", 0);
            world.partnerHeld.clear();
        }
    }

    private static void startAutoTrade(int itemId, int perTrade) {
        AutoTrade.clears();
        AutoTrade.itemId = itemId;
        AutoTrade.savedMapId = Actions.currentMapId;
        AutoTrade.savedZoneId = Actions.currentZoneId;
        GameConfig.maxOfferItems = perTrade;
        GameConfig.start(new AutoTrade());
    }

    private static void waitForStop(long timeout) {
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return !GameConfig.running;
            }
        }, timeout);
    }

    @Test
    public void autoTradeGivesAwayEveryUntimedItemOfTheIdAndStops() throws Exception {
        GameServer server = Harness.start();
        fillBag(server.world);
        Actions.refresh();
        startAutoTrade(500, 2);
        // In the World, a trade opens 500 ms after the request, is accepted 2.5 s after the offer
        // and completes 300 ms after the confirm; the 45 s timeout allows for several trades.
        waitForStop(45000L);
        assertEquals("Đã giao dịch hết vp không hạn", MapManager.lastMessage);
        assertNull(server.world.bag[8]);
        assertNull(server.world.bag[9]);
        assertNull(server.world.bag[10]);
        assertNotNull(server.world.bag[11]);
        assertNotNull(server.world.bag[12]);
        // completeTrade moves each offered bag item into partnerHeld and empties its slot, so 3
        // matches the three untimed items.
        assertEquals(3, server.world.partnerHeld.size());
    }

    @Test
    public void autoTradeStopsWhenThePartnerCancelsTheOffer() throws Exception {
        final GameServer server = Harness.start();
        fillBag(server.world);
        Actions.refresh();
        startAutoTrade(501, 12);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return !server.world.offer.isEmpty();
            }
        }, 10000L);
        // A non-empty offer means the trade is open. endTrade closes it from the server side as
        // TRADE_CANCEL would, so completeTrade never runs.
        synchronized (server.world) {
            server.world.endTrade(System.currentTimeMillis());
        }
        waitForStop(20000L);
        // The 501 item in slot 12 stays because the trade ended before completion.
        assertEquals("Lỗi giao dịch. Tắt auto 2", MapManager.lastMessage);
        assertNotNull(server.world.bag[12]);
    }

    @Test
    public void receiveItemTaskAcceptsWhatThePartnerOffers() throws Exception {
        final GameServer server = Harness.start();
        fillBag(server.world);
        synchronized (server.world) {
            server.world.partnerGifts.clear();
            server.world.partnerGifts.addElement(new World.Item(600, "Qua", 0));
            server.world.partnerGifts.addElement(new World.Item(600, "Qua", 0));
            // In give mode the World ignores the client's trade requests. It opens a trade by
            // itself 3 s after the last one ended and fills empty bag slots from partnerGifts when
            // the trade completes.
            server.world.partnerGives = true;
        }
        Actions.refresh();
        ReceiveItemTask.initStatics();
        ReceiveItemTask.savedMapId = Actions.currentMapId;
        ReceiveItemTask.savedZoneId = Actions.currentZoneId;
        GameConfig.start(new ReceiveItemTask());
        try {
            Harness.waitFor(new Harness.Condition() {
                public boolean holds() {
                    return server.world.partnerGifts.isEmpty();
                }
            }, 30000L);
        } finally {
            server.world.partnerGives = false;
            GameConfig.reset();
        }
        // The server's bag changes first; this waits until a snapshot, sent at least every 250 ms,
        // brings item 600 into the client's GameWorld.
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return GameWorld.findItem(600) != null;
            }
        }, 3000L);
        int gifts = 0;
        for (int i = 0; i < server.world.bag.length; i++) {
            if (server.world.bag[i] != null && server.world.bag[i].tpl == 600) {
                gifts++;
            }
        }
        assertEquals(2, gifts);
        assertTrue(server.world.requests.size() > 0);
        assertFalse(GameConfig.running);
    }
}
