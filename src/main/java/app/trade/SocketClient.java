/*
 * Manages a shared client for the game's socket connection. connect builds the URL and starts
 * ConnectRunnable, which opens the streams and starts the reader and writer threads. Outgoing
 * packets are either queued through send or written by sendPacket as a type byte, a two-byte
 * length and a body. Once encryption is enabled, the bytes are XORed with a rolling key. close
 * tears everything down and rewinds the key positions, and a static lock lets waitForSignal block
 * until wakeWriter. Package-level static accessors expose the private fields to the companion
 * runnables.
 */
package app.trade;

import app.trade.angelchip.nhquyet.main.GameCore;
import app.trade.angelchip.nhquyet.main.GameMidlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

/**
 * Manages network socket connection for game communication.
 */
public final class SocketClient implements ConnectionListener
{
    private static SocketClient instance;
    public DataOutputStream output;
    public DataInputStream input;
    public PacketHandler handler;
    public SocketConnection socket;
    public boolean connected;
    public boolean connecting;
    private PacketReader reader;
    private PacketWriter writer;
    private Thread connectThread;
    private Thread readThread;
    private Thread writeThread;
    private Thread pingThread;
    /**
     * Counted as 5 plus body length per packet.
     */
    public int bytesSent;
    public int packetCount;
    public long connectTime;
    /**
     * Raised only through setEncrypted; connect and close clear it.
     */
    private boolean encrypted;
    /**
     * XOR key indexed by both key positions; close sets it to null.
     */
    public byte[] key;
    /**
     * The read and write positions advance independently, so incoming and outgoing streams each
     * track their own offset.
     */
    private byte readKeyPos;
    private byte writeKeyPos;
    private long lastPingTime;
    public String statusText;
    public static String host;
    public static int port;
    public static byte serverId;
    /**
     * Ensures only one KeepAliveTask thread; later startKeepAlive calls just wake waiters.
     */
    public static boolean threadStarted;
    private static Object lock;
    
    static {
        Static.regClass(20);
        initStatics();
    }
    
    public SocketClient() {
        this.reader = new PacketReader(this);
        this.writer = new PacketWriter(this);
        this.key = null;
        this.statusText = "";
    }
    
    public static SocketClient getInstance() {
        return SocketClient.instance;
    }
    
    public final void connect(final String host, final int port) {
        String url = new StringBuffer("socket://").append(host).append(":").append(port).toString();
        if (GameCore.customNetwork) {
            if (!GameCore.useDeviceSide) {
                url = new StringBuffer().append(url).append(";interface=wifi").toString();
            }
            else {
                url = new StringBuffer().append(url).append(";deviceside=true").toString();
            }
        }
        System.out.println(new StringBuffer("connect to ").append(url).append(" : ").append(GameMidlet.serverId).toString());
        if (!this.connected && !this.connecting) {
            this.encrypted = false;
            this.socket = null;
            (this.connectThread = new Thread(new ConnectRunnable(this, url))).start();
            SocketClient.host = host;
            SocketClient.port = port;
            SocketClient.serverId = GameMidlet.serverId;
        }
    }
    
    /**
     * Queued on the PacketReader instead of written on the caller's thread.
     */
    public final void send(final DataReader dataReader) {
        this.reader.enqueue(dataReader);
    }
    
    /**
     * synchronized so packets written from different threads don't interleave. With encryption on
     * and a type other than -31, the length is sent as two separately XORed bytes, high byte first
     * (300 gives 0x01, 0x2C); otherwise it goes as a plain big-endian short. The body is XORed in
     * place, so the array from toBytes is altered. A null body writes a plain zero length. Write
     * errors are printed and not rethrown.
     */
    private synchronized void sendPacket(final DataReader dataReader) {
        final byte[] bytes = dataReader.toBytes();
        try {
            if (this.encrypted) {
                this.output.writeByte(this.encryptByte(dataReader.type));
            }
            else {
                this.output.writeByte(dataReader.type);
            }
            if (bytes != null) {
                final int length = bytes.length;
                if (dataReader.type != -31 && this.encrypted) {
                    this.output.writeByte(this.encryptByte((byte)(length >> 8)));
                    this.output.writeByte(this.encryptByte((byte)length));
                }
                else {
                    this.output.writeShort(length);
                }
                if (this.encrypted) {
                    for (int i = 0; i < bytes.length; ++i) {
                        bytes[i] = this.encryptByte(bytes[i]);
                    }
                }
                this.output.write(bytes);
                this.bytesSent += 5 + bytes.length;
            }
            else {
                this.output.writeShort(0);
                this.bytesSent += 5;
            }
            this.output.flush();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    // XORs the byte with the next byte of the rolling key
    private byte encryptByte(final byte b) {
        final byte result = (byte)((this.key[this.writeKeyPos++] & 0xFF) ^ (b & 0xFF));
        // Wraps to the start, e.g. with a 4-byte key the position after index 3 returns to 0.
        if (this.writeKeyPos >= this.key.length) {
            this.writeKeyPos %= this.key.length;
        }
        return result;
    }
    
    public final void onDisconnect() {
        ThreadUtil.stopAll();
        this.close();
    }
    
    /**
     * Rewinding both key positions makes a new session start at the key's first byte. Everything
     * runs in one try, so an exception at any step skips the remaining steps.
     */
    public final void close() {
        this.encrypted = false;
        this.connected = false;
        this.connecting = false;
        this.key = null;
        this.readKeyPos = 0;
        this.writeKeyPos = 0;
        this.reader.reset();
        try {
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
            if (this.output != null) {
                this.output.close();
                this.output = null;
            }
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
            if (this.readThread != null) {
                if (this.readThread.isAlive()) {
                    this.readThread.interrupt();
                }
                this.readThread = null;
            }
            if (this.connectThread != null) {
                if (this.connectThread.isAlive()) {
                    this.connectThread.interrupt();
                }
                this.connectThread = null;
            }
            if (this.writeThread != null) {
                if (this.writeThread.isAlive()) {
                    this.writeThread.interrupt();
                }
                this.writeThread = null;
            }
            if (this.pingThread != null) {
                if (this.pingThread.isAlive()) {
                    this.pingThread.interrupt();
                }
                this.pingThread = null;
            }
            System.gc();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Refreshes the display when the current and pending modes differ, then starts the keep-alive
     * thread once; later calls only notify the lock.
     */
    public final void startKeepAlive() {
        if (GameCore.currentMode != GameCore.pendingMode) {
            GameCore.displayHandler.refresh();
        }
        if (SocketClient.threadStarted) {
            wakeWriter();
            return;
        }
        SocketClient.threadStarted = true;
        final KeepAliveTask task = new KeepAliveTask(this);
        new Thread(task).start();
    }
    
    public static void wakeWriter() {
        synchronized (SocketClient.lock) {
            SocketClient.lock.notifyAll();
        }
    }
    
    static Thread getConnectThread(final SocketClient client) {
        return client.connectThread;
    }
    
    static void setReadThread(final SocketClient client, final Thread readThread) {
        client.readThread = readThread;
    }
    
    static Thread getReadThread(final SocketClient client) {
        return client.readThread;
    }
    
    static PacketReader getReader(final SocketClient client) {
        return client.reader;
    }
    
    static void setWriteThread(final SocketClient client, final Thread writeThread) {
        client.writeThread = writeThread;
    }
    
    static PacketWriter getWriter(final SocketClient client) {
        return client.writer;
    }
    
    static void setPingThread(final SocketClient client, final Thread pingThread) {
        client.pingThread = pingThread;
    }
    
    static Thread getWriteThread(final SocketClient client) {
        return client.writeThread;
    }
    
    static Thread getPingThread(final SocketClient client) {
        return client.pingThread;
    }
    
    static void setLastPingTime(final SocketClient client, final long lastPingTime) {
        client.lastPingTime = lastPingTime;
    }
    
    static void sendVia(final SocketClient client, final DataReader dataReader) {
        client.sendPacket(dataReader);
    }
    
    static boolean isEncrypted(final SocketClient client) {
        return client.encrypted;
    }
    
    /**
     * The same XOR as encryptByte but on readKeyPos; since XOR undoes itself, this also decodes
     * incoming bytes.
     */
    static byte encryptByteFor(final SocketClient client, final byte b) {
        final byte result = (byte)((client.key[client.readKeyPos++] & 0xFF) ^ (b & 0xFF));
        if (client.readKeyPos >= client.key.length) {
            client.readKeyPos %= client.key.length;
        }
        return result;
    }
    
    static long getLastPingTime(final SocketClient client) {
        return client.lastPingTime;
    }
    
    static void setEncrypted(final SocketClient client) {
        client.encrypted = true;
    }
    
    /**
     * Blocks up to n ms or until wakeWriter; an n of 0 waits without a time limit, and
     * interruptions are swallowed.
     */
    static void waitForSignal(final long n) {
        synchronized (SocketClient.lock) {
            try {
                SocketClient.lock.wait(n);
            }
            catch (Exception ex) {}
        }
    }
    
    public static void initStatics() {
        SocketClient.instance = new SocketClient();
        SocketClient.lock = new Object();
    }
    
    /**
     * After this the lock is null, so wakeWriter and waitForSignal throw until initStatics runs
     * again.
     */
    public static void clears() {
        SocketClient.instance = null;
        SocketClient.host = null;
        SocketClient.port = 0;
        SocketClient.serverId = 0;
        SocketClient.threadStarted = false;
        SocketClient.lock = null;
    }
}
