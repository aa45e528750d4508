/*
 * Holds the single game socket session. connect builds a socket URL and hands it to a ConnectTask
 * thread, send queues messages on a MessageSender, and writePacket frames each message as a
 * command byte, a two-byte length and the payload. Once encryption is enabled, bytes are XORed
 * with cipherKey, using separate write and read positions that wrap at the key length and return
 * to zero on disconnect. Package-level static accessors give helper classes access to the private
 * threads, queues and cipher state. A shared lock object lets reconnect code wait and be woken,
 * and initStatics must have run before getInstance or the lock is used.
 */
package game;

import game.angelchip.nhquyet.main.ChipGameMidlet;
import game.angelchip.nhquyet.main.MainCanvas;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

public final class NetworkConnection implements ISession {
    private static NetworkConnection instance;
    public SocketConnection socket;
    public DataOutputStream output;
    public DataInputStream input;
    public boolean connected;
    public MessageHandler gameHandler;
    private MessageSender outgoingQueue;
    private MessageReceiver incomingQueue;
    private Thread connectThread;
    private Thread receiveThread;
    private Thread sendThread;
    private Thread keepAliveThread;
    public boolean connecting;
    /**
     * Traffic counters; writePacket adds the payload length plus 5 for each frame it writes.
     */
    public int bytesSent;
    public int bytesReceived;
    public long lastActivityTime;
    private boolean encrypted;
    /**
     * XOR key; it must be non-null whenever encrypted is true, since both cipher methods index it
     * directly.
     */
    public byte[] cipherKey;
    /**
     * Next key index for decryption and for encryption, kept apart so each direction advances
     * independently.
     */
    private byte readCipherPos;
    private byte writeCipherPos;
    private long lastPingMillis;
    public String lastError;
    /**
     * host, port and serverType hold the details of the last connect call that actually started a
     * thread.
     */
    public static String host;
    public static int port;
    public static byte serverType;
    /**
     * Set when a ReconnectTask is started, so later startReconnect calls only wake waiting
     * threads.
     */
    public static boolean reconnecting;
    /**
     * Monitor for waitForSignal and wakeWaiters; it is created in initStatics and nulled in
     * clears.
     */
    private static Object lock;

    static {
        Static.regClass(20);
        initStatics();
    }

    public NetworkConnection() {
        this.outgoingQueue = new MessageSender(this);
        this.incomingQueue = new MessageReceiver(this);
        this.cipherKey = null;
        this.lastError = "";
    }

    public static NetworkConnection getInstance() {
        return instance;
    }

    /**
     * On BlackBerry the URL gets an interface suffix, with WiFi used unless useDeviceSide is set.
     * The URL is built and logged even when the early return below skips connecting.
     */
    public final void connect(String ip, int port) {
        String url = "socket://" + ip + ":" + port;
        if (MainCanvas.isBlackBerry) {
            if (!MainCanvas.useDeviceSide) {
                url = url + ";interface=wifi";
            } else {
                url = url + ";deviceside=true";
            }
        }
        System.out.println("connect to " + url + " : " + ChipGameMidlet.serverType);
        if (this.connected || this.connecting) {
            return;
        }
        // Encryption is switched off so the new session's frames go out as plain bytes until
        // enableEncryption is called.
        this.encrypted = false;
        this.socket = null;
        this.connectThread = new Thread(new ConnectTask(this, url));
        this.connectThread.start();
        host = ip;
        NetworkConnection.port = port;
        serverType = ChipGameMidlet.serverType;
    }

    /**
     * Only queues the message; bytes reach the socket later through sendPacketInternal.
     */
    public final void send(Message packet) {
        this.outgoingQueue.enqueue(packet);
    }

    /**
     * Synchronized so two threads cannot interleave frames or advance writeCipherPos at the same
     * time. Errors are printed and swallowed, so the caller is not told when a write fails.
     */
    private synchronized void writePacket(Message packet) {
        byte[] bytes = packet.getData();
        try {
            if (this.encrypted) {
                this.output.writeByte(this.encryptByte(packet.command));
            } else {
                this.output.writeByte(packet.command);
            }
            if (bytes != null) {
                int length = bytes.length;
                // In an encrypted session the two length bytes are XORed, high byte first, except
                // for command -31, whose length goes out as a plain big-endian short. Example:
                // length 300 is sent as bytes 1 and 44 before XOR.
                if (packet.command != -31 && this.encrypted) {
                    this.output.writeByte(this.encryptByte((byte) (length >> 8)));
                    this.output.writeByte(this.encryptByte((byte) length));
                } else {
                    this.output.writeShort(length);
                }
                // The array returned by getData is overwritten with ciphertext before it is
                // written out.
                if (this.encrypted) {
                    for (int i = 0; i < bytes.length; i++) {
                        bytes[i] = this.encryptByte(bytes[i]);
                    }
                }
                this.output.write(bytes);
                this.bytesSent += bytes.length + 5;
            } else {
                // A message with no data still sends a zero length, unencrypted.
                this.output.writeShort(0);
                this.bytesSent += 5;
            }
            this.output.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * XORs the byte with the key byte at writeCipherPos, then advances the position and wraps it.
     * Example: with a 4-byte key the positions run 0, 1, 2, 3, 0, so every fifth byte reuses the
     * first key byte.
     */
    private byte encryptByte(byte data) {
        byte result = (byte) ((data & 0xFF) ^ (this.cipherKey[this.writeCipherPos++] & 0xFF));
        if (this.writeCipherPos >= this.cipherKey.length) {
            this.writeCipherPos = (byte) (this.writeCipherPos % this.cipherKey.length);
        }
        return result;
    }

    /**
     * Stops all Timing activity before tearing down the session.
     */
    public final void handleDisconnect() {
        Timing.stopAll();
        this.disconnect();
    }

    /**
     * Resets the cipher state first, so a later session starts at key position 0, then drops
     * queued messages, closes the socket and streams and interrupts the worker threads. All of
     * these steps share one try block, so an exception skips the remaining steps and is only
     * printed.
     */
    public final void disconnect() {
        this.encrypted = false;
        this.connected = false;
        this.connecting = false;
        this.cipherKey = null;
        this.readCipherPos = 0;
        this.writeCipherPos = 0;
        this.outgoingQueue.clear();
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
            if (this.receiveThread != null) {
                if (this.receiveThread.isAlive()) {
                    this.receiveThread.interrupt();
                }
                this.receiveThread = null;
            }
            if (this.connectThread != null) {
                if (this.connectThread.isAlive()) {
                    this.connectThread.interrupt();
                }
                this.connectThread = null;
            }
            if (this.sendThread != null) {
                if (this.sendThread.isAlive()) {
                    this.sendThread.interrupt();
                }
                this.sendThread = null;
            }
            if (this.keepAliveThread != null) {
                if (this.keepAliveThread.isAlive()) {
                    this.keepAliveThread.interrupt();
                }
                this.keepAliveThread = null;
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the login form unless it is already current. Only one ReconnectTask is started;
     * repeated calls while reconnecting only wake threads blocked in waitForSignal.
     */
    public final void startReconnect() {
        if (MainCanvas.currentScreen != MainCanvas.loginScreen) {
            MainCanvas.loginForm.show();
        }
        if (reconnecting) {
            wakeWaiters();
            return;
        }
        reconnecting = true;
        new Thread(new ReconnectTask(this)).start();
    }

    public static void wakeWaiters() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * These static accessors let other classes in the package read and set the private connection
     * state.
     */
    static Thread getConnectThread(NetworkConnection connection) {
        return connection.connectThread;
    }

    static void setReceiveThread(NetworkConnection connection, Thread thread) {
        connection.receiveThread = thread;
    }

    static Thread getReceiveThread(NetworkConnection connection) {
        return connection.receiveThread;
    }

    static MessageSender getOutgoingQueue(NetworkConnection connection) {
        return connection.outgoingQueue;
    }

    static void setSendThread(NetworkConnection connection, Thread thread) {
        connection.sendThread = thread;
    }

    static MessageReceiver getIncomingQueue(NetworkConnection connection) {
        return connection.incomingQueue;
    }

    static void setKeepAliveThread(NetworkConnection connection, Thread thread) {
        connection.keepAliveThread = thread;
    }

    static Thread getSendThread(NetworkConnection connection) {
        return connection.sendThread;
    }

    static Thread getKeepAliveThread(NetworkConnection connection) {
        return connection.keepAliveThread;
    }

    static void setLastPingMillis(NetworkConnection connection, long time) {
        connection.lastPingMillis = time;
    }

    static void sendPacketInternal(NetworkConnection connection, Message packet) {
        connection.writePacket(packet);
    }

    static boolean isEncrypted(NetworkConnection connection) {
        return connection.encrypted;
    }

    // XORs a byte with the key, advancing the read position
    static byte decryptByte(NetworkConnection connection, byte data) {
        byte result = (byte) ((data & 0xFF) ^ (connection.cipherKey[connection.readCipherPos++] & 0xFF));
        // Uses its own position but wraps the same way as encryptByte; each call consumes one key
        // byte, so incoming bytes must be decrypted in the exact order they arrive.
        if (connection.readCipherPos >= connection.cipherKey.length) {
            connection.readCipherPos = (byte) (connection.readCipherPos % connection.cipherKey.length);
        }
        return result;
    }

    static long getLastPingMillis(NetworkConnection connection) {
        return connection.lastPingMillis;
    }

    static void enableEncryption(NetworkConnection connection) {
        connection.encrypted = true;
    }

    /**
     * Blocks for up to timeout ms on lock and returns early when wakeWaiters is called; a timeout
     * of 0 waits until notified. Any exception from the wait is swallowed.
     */
    static void waitForSignal(long timeout) {
        synchronized (lock) {
            try {
                lock.wait(timeout);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Creates the singleton and the lock; clears undoes both, so initStatics must run again before
     * either is used.
     */
    public static void initStatics() {
        instance = new NetworkConnection();
        lock = new Object();
    }

    public static void clears() {
        instance = null;
        host = null;
        port = 0;
        serverType = 0;
        reconnecting = false;
        lock = null;
    }
}
