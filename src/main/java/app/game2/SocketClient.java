/*
 * Shared socket client for the game protocol. connect starts a ConnectTask, send queues packets
 * for the PacketSender thread, and writePacket frames each packet as a command byte, a two-byte
 * length and the payload. Once encryption is enabled, every byte is XORed with the session key,
 * with separate read and write positions cycling through it. close tears down the connection, the
 * streams and the four threads. keepAlive starts a single PingTask and afterwards wakes waiting
 * threads through the shared lock. The static fields keep the last connection target.
 */
package app.game2;

import game.angelchip.nhquyet.main.GameMidlet;
import game.angelchip.nhquyet.main.GameSettings;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

public final class SocketClient implements NetworkHandler {
    /**
     * Created by initStatics from the static initializer and cleared to null by clears().
     */
    private static SocketClient instance;
    public DataOutputStream output;
    public DataInputStream input;
    public PacketListener listener;
    public SocketConnection connection;
    public boolean connected;
    public boolean connecting;
    /**
     * The sender and receiver are created once per client and reused for every connection.
     */
    private PacketSender sender = new PacketSender(this);
    private PacketReceiver receiver = new PacketReceiver(this);
    private Thread connectThread;
    private Thread readThread;
    private Thread writeThread;
    private Thread pingThread;

    public int bytesSent;
    public int bytesReceived;
    public long connectTime;
    /**
     * False until enableEncryption; connect and close both reset it.
     */
    private boolean encrypted;
    public byte[] key = null;
    /**
     * Positions into key for incoming and outgoing bytes; close resets both to 0, so each session
     * starts at the key's first byte.
     */
    private byte readKeyPos;
    private byte writeKeyPos;
    private long lastPingTime;
    public String statusText = "";
    public static String host;
    public static int port;
    public static byte serverId;
    public static boolean pinging;
    /**
     * Monitor shared by waitFor and wakeUp; it is null after clears() until initStatics runs
     * again.
     */
    private static Object lock;

    public static SocketClient getInstance() {
        return instance;
    }

    public final void connect(String host, int port) {
        String url = "socket://" + host + ":" + port;
        if (GameSettings.customNetwork) {
            if (!GameSettings.deviceSide) {
                url = url + ";interface=wifi";
            } else {
                url = url + ";deviceside=true";
            }
        }
        System.out.println("connect to " + url + " : " + GameMidlet.serverId);
        if (!this.connected && !this.connecting) {
            this.encrypted = false;
            this.connection = null;
            this.connectThread = new Thread(new ConnectTask(this, url));
            this.connectThread.start();
            SocketClient.host = host;
            SocketClient.port = port;
            SocketClient.serverId = GameMidlet.serverId;
        }
    }

    /**
     * Only queues the packet; the write happens later on the sender's thread.
     */
    public final void send(ByteReader packet) {
        this.sender.enqueue(packet);
    }

    /**
     * Synchronized so the sender thread and ConnectTask's direct write cannot interleave frames;
     * with encryption on, the payload array is overwritten in place and the write key position
     * advances one step per encrypted byte.
     */
    private synchronized void writePacket(ByteReader packet) {
        byte[] buffer = packet.getData();
        try {
            if (this.encrypted) {
                this.output.writeByte(encryptByte(packet.command));
            } else {
                this.output.writeByte(packet.command);
            }
            if (buffer != null) {
                int length = buffer.length;
                // Encrypted length bytes go high byte first, the same order writeShort uses;
                // command -31 always sends its length unencrypted.
                if (packet.command != -31 && this.encrypted) {
                    this.output.writeByte(encryptByte((byte) (length >> 8)));
                    this.output.writeByte(encryptByte((byte) length));
                } else {
                    this.output.writeShort(length);
                }
                if (this.encrypted) {
                    for (int i = 0; i < buffer.length; i++) {
                        buffer[i] = encryptByte(buffer[i]);
                    }
                }
                this.output.write(buffer);
                this.bytesSent += 5 + buffer.length;
            } else {
                // A packet with no data is sent with length zero.
                this.output.writeShort(0);
                this.bytesSent += 5;
            }
            this.output.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // XOR with the session key, advancing the outgoing key position
    private byte encryptByte(byte b) {
        // XOR with the key byte at the write position, e.g. 0x41 with key byte 0x0F gives 0x4E;
        // with a 4-byte key the positions run 0, 1, 2, 3, 0.
        byte result = (byte)(b & 255 ^ this.key[this.writeKeyPos++] & 255);
        if (this.writeKeyPos >= this.key.length) {
            this.writeKeyPos = (byte)(this.writeKeyPos % this.key.length);
        }

        return result;
    }

    /**
     * GameConfig is told about the disconnect before the socket is closed.
     */
    public final void disconnect() {
        GameConfig.onDisconnect();
        this.close();
    }

    /**
     * Clears the key and both positions and empties the send queue, then closes the connection and
     * streams and interrupts live threads; an exception stops the remaining steps and is printed.
     */
    public final void close() {
        this.encrypted = false;
        this.connected = false;
        this.connecting = false;
        key = null;
        this.readKeyPos = 0;
        this.writeKeyPos = 0;
        this.sender.clear();

        try {
            if (this.connection != null) {
                this.connection.close();
                this.connection = null;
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Refreshes the screen when GameSettings' current mode differs from the last one, then starts
     * one PingTask the first time and only wakes waiting threads afterwards.
     */
    public final void keepAlive() {
        if(GameSettings.currentMode != GameSettings.lastMode){
            GameSettings.screen.refresh();
        }
        if (pinging) {
            wakeUp();
        } else {
            pinging = true;
            new Thread(new PingTask(this)).start();
        }
    }

    public static void wakeUp() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Package-level accessors through which ConnectTask and the packet threads reach the client's
     * private threads, queue, key state and writer.
     */
    static Thread getConnectThread(SocketClient client) {
        return client.connectThread;
    }

    static void setReadThread(SocketClient client, Thread thread) {
        client.readThread = thread;
    }

    static Thread getReadThread(SocketClient client) {
        return client.readThread;
    }

    static PacketSender getSender(SocketClient client) {
        return client.sender;
    }

    static void setWriteThread(SocketClient client, Thread thread) {
        client.writeThread = thread;
    }

    static PacketReceiver getReceiver(SocketClient client) {
        return client.receiver;
    }

    static void setPingThread(SocketClient client, Thread thread) {
        client.pingThread = thread;
    }

    static Thread getWriteThread(SocketClient client) {
        return client.writeThread;
    }

    static Thread getPingThread(SocketClient client) {
        return client.pingThread;
    }

    static void setLastPingTime(SocketClient client, long time) {
        client.lastPingTime = time;
    }

    static void writePacket(SocketClient client, ByteReader packet) {
        client.writePacket(packet);
    }

    static boolean isEncrypted(SocketClient client) {
        return client.encrypted;
    }

    // XOR with the session key, advancing the incoming key position
    static byte decryptByte(SocketClient client, byte b) {
        // Same XOR as encryptByte but with its own read position, so incoming and outgoing bytes
        // advance through the key independently.
        byte result = (byte)(client.key[client.readKeyPos++] & 255 ^ b & 255);
        if (client.readKeyPos >= client.key.length) {
            client.readKeyPos = (byte)(client.readKeyPos % client.key.length);
        }

        return result;
    }

    static long getLastPingTime(SocketClient client) {
        return client.lastPingTime;
    }

    /**
     * Only sets the flag; key must already be set, because both XOR methods index into it.
     */
    static void enableEncryption(SocketClient client) {
        client.encrypted = true;
    }

    /**
     * Waits up to millis on the shared lock, returning early when wakeUp is called; an
     * interruption is swallowed.
     */
    static void waitFor(long millis) {
        synchronized (lock) {
            try {
                lock.wait(millis);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Creates the shared instance and lock; wakeUp and waitFor depend on the lock existing.
     */
    public static void initStatics() {
        instance = new SocketClient();
        lock = new Object();
    }

    public static void clears() {
        instance = null;
        host = null;
        port = 0;
        serverId = 0;
        pinging = false;
        lock = null;
    }

    static {
        // Registers the class with Static, then creates the shared instance.
        Static.regClass(20);
        initStatics();
    }
}
