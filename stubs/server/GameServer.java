// The plain stand-in for the game's server (the real one can't be had), used to run and test the client
// on this machine. GameServer listens on 127.0.0.1, serves one client at a time (a new client replaces the
// old one), does the key handshake and the XOR framing that the client's ServerConnection speaks, feeds the requests to the World
// and sends a WORLD snapshot after the handshake, after each request and every 250 ms.
package server;

import java.io.*;
import java.net.*;
import java.security.SecureRandom;

public class GameServer {
    public static final int HANDSHAKE = -27, WORLD = 1, MESSAGE = 2;

    public final World world = new World();
    private final ServerSocket serverSocket;
    private final SecureRandom random = new SecureRandom();
    private volatile Connection current;
    private volatile boolean running;

    public GameServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public int getPort() { return serverSocket.getLocalPort(); }

    /** Starts the accept loop and the world tick thread (both daemons). */
    public void start() {
        running = true;
        daemon("accept", new Runnable() { public void run() { acceptLoop(); } });
        daemon("tick", new Runnable() { public void run() { tickLoop(); } });
    }

    public void stop() {
        running = false;
        try { serverSocket.close(); } catch (IOException e) { /* closing anyway */ }
        dropClients();
    }

    /** Closes the current client's socket (the world stays as it is). */
    public void dropClients() {
        Connection c = current;
        if (c != null) c.close();
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, "server-" + name);
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = serverSocket.accept();
                s.setTcpNoDelay(true);
                final Connection c = new Connection(s);
                Connection old = current;
                current = c;
                if (old != null) old.close();
                daemon("client", c);
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    private void tickLoop() {
        long lastSnapshot = 0;
        while (running) {
            long now = System.currentTimeMillis();
            world.tick(now);
            if (now - lastSnapshot >= 250) {
                lastSnapshot = now;
                Connection c = current;
                if (c != null) c.sendUpdate();
            }
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
    }

    /** One client connection: its key and one XOR position per direction, both starting at 0. */
    private class Connection implements Runnable {
        private final Socket socket;
        private final DataInputStream in;
        private final OutputStream out;
        private byte[] key;   // null until the handshake is answered
        private int inPos, outPos;

        Connection(Socket s) throws IOException {
            socket = s;
            in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            out = s.getOutputStream();
        }

        public void run() {
            try {
                int cmd = in.readByte();                 // the handshake frame is plain
                byte[] body = new byte[in.readUnsignedShort()];
                in.readFully(body);
                world.log(cmd, body, body.length == 0);
                if (cmd != HANDSHAKE) throw new IOException("expected handshake, got cmd " + cmd);
                byte[] k = new byte[8 + random.nextInt(9)];
                for (int i = 0; i < k.length; i++) k[i] = (byte) (1 + random.nextInt(255));
                byte[] reply = new byte[k.length + 1];
                reply[0] = (byte) k.length;
                System.arraycopy(k, 0, reply, 1, k.length);
                synchronized (this) {
                    writeFrame(HANDSHAKE, reply);        // plain: key still null
                    world.takeMessages();                // drop messages nobody was there to read
                    key = k;
                }
                sendUpdate();
                while (true) readRequest();
            } catch (IOException e) {
                // client gone or broken frame: end this connection quietly
            } finally {
                close();
            }
        }

        private int decrypt(int raw) {
            int v = (raw ^ key[inPos]) & 0xFF;
            inPos = (inPos + 1) % key.length;
            return v;
        }

        private void readRequest() throws IOException {
            int cmd = (byte) decrypt(in.readUnsignedByte());
            int high = in.readUnsignedByte(), low = in.readUnsignedByte(), len;
            boolean nullBody = false;
            if (cmd == -31) len = (high << 8) | low;                      // plain length, key not advanced
            else if (high == 0 && low == 0) { len = 0; nullBody = true; } // null body, key not advanced
            else len = (decrypt(high) << 8) | decrypt(low);
            byte[] body = new byte[len];
            in.readFully(body);
            for (int i = 0; i < len; i++) body[i] = (byte) decrypt(body[i] & 0xFF);
            world.log(cmd, body, nullBody);
            try {
                world.handle(cmd, body);
            } catch (IOException e) {
                synchronized (world) { world.outbox.add("Bad request " + cmd); }
            }
            sendUpdate();
        }

        /** Sends pending messages and a fresh snapshot; the snapshot is built under the write lock so they stay in order. */
        void sendUpdate() {
            try {
                synchronized (this) {
                    if (key == null || socket.isClosed()) return;
                    for (String m : world.takeMessages()) {
                        ByteArrayOutputStream b = new ByteArrayOutputStream();
                        new DataOutputStream(b).writeUTF(m);
                        writeFrame(MESSAGE, b.toByteArray());
                    }
                    writeFrame(WORLD, world.snapshot());
                }
            } catch (IOException e) {
                close();
            }
        }

        /** Writes one frame, encrypted once the key is set (the server never sends cmd -31). */
        private synchronized void writeFrame(int cmd, byte[] body) throws IOException {
            byte[] f = new byte[3 + body.length];
            f[0] = (byte) cmd;
            f[1] = (byte) (body.length >> 8);
            f[2] = (byte) body.length;
            System.arraycopy(body, 0, f, 3, body.length);
            if (key != null)
                for (int i = 0; i < f.length; i++) { f[i] ^= key[outPos]; outPos = (outPos + 1) % key.length; }
            out.write(f);
            out.flush();
        }

        void close() {
            try { socket.close(); } catch (IOException e) { /* already closed */ }
            if (current == this) current = null;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = 0;
        boolean give = false;
        for (String a : args) {
            if (a.equals("--give")) give = true;
            else port = Integer.parseInt(a);
        }
        GameServer server = new GameServer(port);
        server.world.partnerGives = give;
        server.start();
        System.out.println("listening on 127.0.0.1:" + server.getPort());
        while (true) Thread.sleep(60000);
    }
}
