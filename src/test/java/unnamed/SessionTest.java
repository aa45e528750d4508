/*
 * Checks the connection against the shared server. The handshake key must keep both directions in
 * step, and a dropped connection must stop the running task and reconnect with encryption. last
 * searches the server's request log from newest to oldest for a command, and countHandshakes
 * counts -27 requests.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import server.GameServer;
import server.World;

public class SessionTest {
    private static World.Request last(GameServer server, int cmd) {
        for (int i = server.world.requests.size() - 1; i >= 0; i--) {
            World.Request request = (World.Request) server.world.requests.elementAt(i);
            if (request.cmd == cmd) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void encryptedRequestsAndRepliesKeepTheKeyInStep() throws Exception {
        final GameServer server = Harness.start();
        // The first request the server logged must be the -27 handshake.
        assertEquals(-27, ((World.Request) server.world.requests.elementAt(0)).cmd);
        assertTrue(ServerConnection.isEncrypted(ServerConnection.getInstance()));

        // A -31 frame is sent with a 3-byte body. The server has to log exactly those bytes, even
        // though this id's length is read differently.
        Packet odd = new Packet((byte) -31);
        odd.writer.write(new byte[]{1, 2, 3});
        ServerConnection.getInstance().send(odd);
        Client.getInstance().refresh();
        Client.getInstance().move(321, 654);
        // The move only lands if every request and reply so far was decoded with the key in step.
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return GameWorld.getInstance().x == 321 && GameWorld.getInstance().y == 654;
            }
        }, 3000L);
        assertArrayEquals(new byte[]{1, 2, 3}, last(server, -31).body);
        // refresh writes no body, so getBody returns null and the server must record a null body.
        assertTrue(last(server, World.REFRESH).nullBody);
    }

    @Test
    public void droppedConnectionStopsTheTaskAndReconnects() throws Exception {
        final GameServer server = Harness.start();
        // Handshakes are counted before the drop, so a reconnect shows up as a new -27 request.
        final int handshakes = countHandshakes(server);
        GameConfig.start(new BaseTask());
        server.dropClients();
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return !GameConfig.running;
            }
        }, 3000L);
        assertFalse(GameConfig.running);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                // The test waits for a new handshake, a live connection and encryption before
                // sending anything.
                return countHandshakes(server) > handshakes && ServerConnection.getInstance().connected
                        && ServerConnection.isEncrypted(ServerConnection.getInstance());
            }
        }, 10000L);
        // A move that lands proves the new connection carries requests and replies.
        Client.getInstance().move(111, 222);
        Harness.waitFor(new Harness.Condition() {
            public boolean holds() {
                return GameWorld.getInstance().x == 111;
            }
        }, 3000L);
    }

    private static int countHandshakes(GameServer server) {
        int count = 0;
        for (int i = 0; i < server.world.requests.size(); i++) {
            if (((World.Request) server.world.requests.elementAt(i)).cmd == -27) {
                count++;
            }
        }
        return count;
    }
}
