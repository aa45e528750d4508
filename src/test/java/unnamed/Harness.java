/*
 * start is synchronized and keeps the server in a static field, so the first caller boots
 * everything and later callers get the same instance. It writes a temporary JAD naming the MIDlet
 * and the server's host and port, then runs the emulator on its own thread with in-memory RMS. It
 * blocks until the client has stored a world with charId 1. waitFor polls its condition every 50
 * ms and throws AssertionError once the timeout has passed.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;

import org.microemu.app.Headless;

import server.GameServer;

// Starts the stand-in server on a free loopback port and the MIDlet under MicroEmulator's
// headless host, once for all the tests of the run.
public final class Harness {
    public static GameServer server;

    public interface Condition {
        boolean holds();
    }

    public static synchronized GameServer start() throws Exception {
        if (server != null) {
            return server;
        }
        // Port 0 leaves the choice of port to the system, and getPort reads it back for the JAD.
        server = new GameServer(0);
        server.start();
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-Name: Game\nMIDlet-Vendor: test\nMIDlet-Version: 1.0\n"
                + "MIDlet-1: Game,,angelchip.nhquyet.main.GameMidlet\n"
                + "server-host: 127.0.0.1\nserver-port: " + server.getPort() + "\n");
        out.close();
        final String[] args = {"--usesystemclassloader", "--rms", "memory",
                "angelchip.nhquyet.main.GameMidlet", "--propertiesjad", jad.getPath()};
        Thread host = new Thread(new Runnable() {
            public void run() {
                Headless.main(args);
            }
        });
        // A daemon thread does not keep the JVM alive once the tests end.
        host.setDaemon(true);
        host.start();
        waitFor(new Condition() {
            public boolean holds() {
                // charId becomes 1 only after the client has read its first world message.
                return GameWorld.getInstance().charId == 1;
            }
        }, 15000L);
        return server;
    }

    public static void waitFor(Condition condition, long timeout) {
        long end = System.currentTimeMillis() + timeout;
        while (!condition.holds()) {
            // The condition is checked before the clock, so one that holds at the deadline still
            // passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            GameConfig.sleep(50L);
        }
    }
}
