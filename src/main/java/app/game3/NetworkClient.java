package app.game3;

import app.game3.angelchip.nhquyet.main.GameGlobals;
import app.game3.angelchip.nhquyet.main.GameMidlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

/**
 * A single instance is created in initStatics. Outgoing packets go through sendQueue on the send
 * thread, and incoming data is handled by receiver.
 */
public final class NetworkClient implements PacketSender {

    private static NetworkClient instance;
    public static String host;
    public static int port;
    public static byte region;
    public static boolean reconnectPending;
    private static Object lock;

    private SendQueue sendQueue = new SendQueue(this);
    private PacketReceiver receiver = new PacketReceiver(this);
    public DataOutputStream output;
    public DataInputStream input;
    public SocketConnection socket;
    public String message = "";
    private Thread connectThread;
    private Thread keepAliveThread;
    private Thread sendThread;
    private Thread receiveThread;
    private boolean encrypted;
    public byte[] cipherKey = null;
    private byte keyReadPos;
    private byte keyWritePos;
    public boolean connected;
    public boolean connecting;
    public ConnectionListener handler;
    public int bytesSent;
    public int errorCount;
    public long connectTime;
    private long lastActivity;

    static {
        Static.regClass(20);
        initStatics();
    }

    public static NetworkClient getInstance() {
        return instance;
    }

    // Opens a connection to the target host:port
    public final void connect(String host, int port) {
        // On BlackBerry, a suffix picks the network interface: wifi, or device-side TCP when
        // directTcp is set.
        String url = new StringBuffer("socket://").append(host).append(":").append(port).toString();
        if (GameGlobals.blackBerry) {
            if (!GameGlobals.directTcp) {
                url = new StringBuffer().append(url).append(";interface=wifi").toString();
            } else {
                url = new StringBuffer().append(url).append(";deviceside=true").toString();
            }
        }
        System.out.println(new StringBuffer("connect to ").append(url).append(" : ").append(GameMidlet.serverRegion).toString());

        // Ignored while a connection is open or being opened. Host, port and region are recorded
        // only when a new attempt starts.
        if (!connected && !connecting) {
            encrypted = false;
            socket = null;
            connectThread = new Thread(new ConnectTask(this, url));
            connectThread.start();
            NetworkClient.host = host;
            NetworkClient.port = port;
            region = GameMidlet.serverRegion;
        }
    }

    // Queues a data packet for sending
    public final void send(DataReader packet) {
        sendQueue.enqueue(packet);
    }

    /**
     * Synchronized so the send thread and the direct first write in ConnectTask cannot interleave
     * bytes of two packets.
     */
    private synchronized void writePacket(DataReader packet) {
        byte[] payload = packet.getData();
        try {
            // Write command byte
            if (encrypted) {
                // Frame: a command byte, a 2-byte big-endian length, then the payload. Every
                // ciphered byte advances keyWritePos, so the peer must decipher in the same order.
                output.writeByte(cipher(packet.command));
            } else {
                output.writeByte(packet.command);
            }

            // Write payload length and data
            if (payload != null) {
                int len = payload.length;
                // Write 2-byte length (encrypted unless the command is 0xE1)
                if (packet.command != -31 && encrypted) {
                    byte hiLen = cipher((byte) (len >> 8));
                    output.writeByte(hiLen);
                    byte loLen = cipher((byte) len);
                    output.writeByte(loLen);
                } else {
                    output.writeShort(len);
                }

                // Encrypt payload if enabled
                if (encrypted) {
                    // Ciphers the array returned by getData in place.
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] = cipher(payload[i]);
                    }
                }

                output.write(payload);
                bytesSent += 5 + payload.length;
            } else {
                output.writeShort(0);
                bytesSent += 5;
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * XOR with cipherKey, stepping keyWritePos and wrapping at the key end, so a 4-byte key is
     * used at positions 0, 1, 2, 3, 0. Incoming bytes use keyReadPos through cipherByte. The
     * positions are bytes, so keys can be at most 127 bytes long.
     */
    private byte cipher(byte value) {
        byte keyByte = cipherKey[keyWritePos++];
        byte result = (byte) ((keyByte & 0xFF) ^ (value & 0xFF));
        if (keyWritePos >= cipherKey.length) {
            keyWritePos = (byte) (keyWritePos % cipherKey.length);
        }
        return result;
    }

    // Handles connection errors and closes the connection
    public final void handleError() {
        GameConfig.onDisconnect();
        close();
    }

    /**
     * Resets cipher state so the next connection starts unencrypted with both positions at 0, and
     * drops queued packets.
     */
    public final void close() {
        encrypted = false;
        connected = false;
        connecting = false;
        cipherKey = null;
        keyReadPos = 0;
        keyWritePos = 0;
        sendQueue.clear();

        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (output != null) {
                output.close();
                output = null;
            }
            if (input != null) {
                input.close();
                input = null;
            }

            // Threads are interrupted, not joined.
            if (keepAliveThread != null) {
                if (keepAliveThread.isAlive()) {
                    keepAliveThread.interrupt();
                }
                keepAliveThread = null;
            }
            if (connectThread != null) {
                if (connectThread.isAlive()) {
                    connectThread.interrupt();
                }
                connectThread = null;
            }
            if (sendThread != null) {
                if (sendThread.isAlive()) {
                    sendThread.interrupt();
                }
                sendThread = null;
            }
            if (receiveThread != null) {
                if (receiveThread.isAlive()) {
                    receiveThread.interrupt();
                }
                receiveThread = null;
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Schedules a reconnection attempt on a background thread
    public final void scheduleReconnect() {
        // The first call starts a ReconnectTask. Calls made while one is pending only wake threads
        // blocked in waitForSignal.
        if (GameGlobals.activeScreen != GameGlobals.waitScreen) {
            GameGlobals.canvas.showWaitScreen();
        }
        if (!reconnectPending) {
            reconnectPending = true;
            new Thread(new ReconnectTask(this)).start();
        } else {
            wakeWaiters();
        }
    }

    public static void wakeWaiters() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    static Thread getConnectThread(NetworkClient networkClient) {
        return networkClient.connectThread;
    }

    static void setKeepAliveThread(NetworkClient networkClient, Thread thread) {
        networkClient.keepAliveThread = thread;
    }

    static Thread getKeepAliveThread(NetworkClient networkClient) {
        return networkClient.keepAliveThread;
    }

    static SendQueue getSendQueue(NetworkClient networkClient) {
        return networkClient.sendQueue;
    }

    static void setSendThread(NetworkClient networkClient, Thread thread) {
        networkClient.sendThread = thread;
    }

    static PacketReceiver getReceiver(NetworkClient networkClient) {
        return networkClient.receiver;
    }

    static void setReceiveThread(NetworkClient networkClient, Thread thread) {
        networkClient.receiveThread = thread;
    }

    static Thread getSendThread(NetworkClient networkClient) {
        return networkClient.sendThread;
    }

    static Thread getReceiveThread(NetworkClient networkClient) {
        return networkClient.receiveThread;
    }

    static void setLastActivity(NetworkClient networkClient, long time) {
        networkClient.lastActivity = time;
    }

    static void writePacketFrom(NetworkClient networkClient, DataReader packet) {
        networkClient.writePacket(packet);
    }

    static boolean isEncrypted(NetworkClient networkClient) {
        return networkClient.encrypted;
    }

    static byte cipherByte(NetworkClient networkClient, byte value) {
        byte keyByte = networkClient.cipherKey[networkClient.keyReadPos++];
        byte result = (byte) ((keyByte & 0xFF) ^ (value & 0xFF));
        if (networkClient.keyReadPos >= networkClient.cipherKey.length) {
            networkClient.keyReadPos = (byte) (networkClient.keyReadPos % networkClient.cipherKey.length);
        }
        return result;
    }

    static long getLastActivity(NetworkClient networkClient) {
        return networkClient.lastActivity;
    }

    /**
     * From here on writePacket ciphers everything, so cipherKey must already be set.
     */
    static void enableEncryption(NetworkClient networkClient) {
        networkClient.encrypted = true;
    }

    /**
     * Waits up to timeout ms, or until notified when timeout is 0. An interruption ends the wait
     * silently.
     */
    static void waitForSignal(long timeout) {
        synchronized (lock) {
            try {
                lock.wait(timeout);
            } catch (Exception e) {
            }
        }
    }

    public static void initStatics() {
        instance = new NetworkClient();
        lock = new Object();
    }

    /**
     * lock becomes null, so wakeWaiters and waitForSignal need initStatics to run again.
     */
    public static void clears() {
        instance = null;
        host = null;
        port = 0;
        region = 0;
        reconnectPending = false;
        lock = null;
    }

}
