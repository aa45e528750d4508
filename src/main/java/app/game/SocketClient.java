/*
 * Owns the game socket. connect builds a socket URL and starts ConnectTask, and send queues
 * messages on the Reader. writeMessage frames each message as a command byte, a two-byte length
 * and the payload, XOR-ing them with cipherKey once encryption is on. The write path (encrypt) and
 * encryptFor keep separate rolling key positions. close tears down state, streams and all four
 * threads. reconnect starts a ReconnectRunnable only while no reconnect is flagged and otherwise
 * wakes threads blocked in waitFor on the shared lock.
 */
package app.game;

import app.game.angelchip.nhquyet.main.GameMidlet;
import app.game.angelchip.nhquyet.main.MainCanvas;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

public final class SocketClient implements NetworkHandler {
	/**
	 * Monitor for waitFor and wakeWaiters; created by initStatics and nulled by clears.
	 */
	private static Object lock;
	public SocketConnection socket;
	public DataOutputStream output;
	public DataInputStream input;
	/**
	 * Queue that send fills; ConnectTask runs it on writeThread.
	 */
	private Reader reader = new Reader(this);
	private Writer writer = new Writer(this);
	private Thread connectThread;
	private Thread readThread;
	private Thread writeThread;
	private Thread pingThread;
	/**
	 * Adds the payload length plus 5 for each message written.
	 */
	public int bytesSent;
	public int bytesReceived;
	public Session session;
	public long lastActivity;
	private boolean encrypted;
	/**
	 * XOR key; encryption needs it non-null, and close nulls it.
	 */
	public byte[] cipherKey = null;
	private byte readKeyIndex;
	private byte writeKeyIndex;
	private long lastPingTime;
	private static SocketClient instance;
	public boolean connected;
	public boolean connecting;
	public String host = "";
	public static String lastHost;
	public static int lastPort;
	public static byte lastServerId = 0;
	public static boolean reconnecting = false;

	public final void connect(String url, int port) {
		String uri = "socket://" + url + ":" + port;
		if (MainCanvas.blackBerry) {
			if (!MainCanvas.deviceSide) {
				uri += ";interface=wifi";
			} else {
				uri += ";deviceside=true";
			}
		}
		System.out.println("connect to " + uri + " : " + GameMidlet.serverId);
		if(connected || connecting) {
			return;
		}
		encrypted = false;
		socket = null;
		connectThread = new Thread(new ConnectTask(this, uri));
		connectThread.start();
		lastHost = url;
		lastPort = port;
		lastServerId = GameMidlet.serverId;
	}

	public final void send(DataReader dataOutput) {
		reader.enqueue(dataOutput);
	}

	/**
	 * Synchronized so a message from ConnectTask and one from the send queue cannot interleave on
	 * the stream.
	 */
	private synchronized void writeMessage(DataReader dataOutput) {
		byte[] bytes = dataOutput.getData();

		try {
			if (encrypted) {
				output.writeByte(encrypt(dataOutput.command));
			} else {
				output.writeByte(dataOutput.command);
			}

			if (bytes != null) {
				int length = bytes.length;

				// For command -31, or when not encrypted, the length goes out plain through
				// writeShort, high byte first, and the key position does not advance.
				if (dataOutput.command != -31 && encrypted) {
					byte octet0 = (byte) (length >> 8);
					output.writeByte(encrypt(octet0));

					byte octet1 = (byte) length;
					output.writeByte(encrypt(octet1));
				} else {
					output.writeShort(length);
				}

				// Encrypts the payload in place, so the caller's array holds the XOR-ed bytes
				// afterwards.
				if (encrypted) {
					for (int i = 0; i < bytes.length; i++) {
						bytes[i] = encrypt(bytes[i]);
					}
				}

				output.write(bytes);
				bytesSent += (5 + bytes.length);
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
	 * XORs one byte with the key at writeKeyIndex and wraps the index, e.g. a 4-byte key is used
	 * at positions 0, 1, 2, 3, 0, ...
	 */
	private byte encrypt(byte octet) {
		byte cryptedOctet = (byte) ((octet & 0xff) ^ (cipherKey[writeKeyIndex++] & 0xff));
		if (writeKeyIndex >= cipherKey.length) {
			writeKeyIndex = (byte) (writeKeyIndex % cipherKey.length);
		}
		return cryptedOctet;
	}

	public final void onDisconnect() {
		Clock.reset();
		close();
	}

	/**
	 * Resetting the crypto state means the next connection starts unencrypted with both key
	 * positions at 0. Exceptions during teardown are printed and swallowed.
	 */
	public final void close() {
		encrypted = false;
		connected = false;
		connecting = false;
		cipherKey = null;
		readKeyIndex = 0;
		writeKeyIndex = 0;
		reader.clear();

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

			if (readThread != null) {
				if (readThread.isAlive()) {
					readThread.interrupt();
				}
				readThread = null;
			}
			if (connectThread != null) {
				if (connectThread.isAlive()) {
					connectThread.interrupt();
				}
				connectThread = null;
			}
			if (writeThread != null) {
				if (writeThread.isAlive()) {
					writeThread.interrupt();
				}
				writeThread = null;
			}
			if (pingThread != null) {
				if (pingThread.isAlive()) {
					pingThread.interrupt();
				}
				pingThread = null;
			}
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first call while reconnecting is false starts a ReconnectRunnable; later calls just
	 * wake waiters. In this class only clears resets the flag.
	 */
	public final void reconnect() {
		if(MainCanvas.currentScreen != MainCanvas.gameScreen){
			MainCanvas.instance.showGameScreen();
		}
		if (reconnecting) {
			wakeWaiters();
			return;
		}
		reconnecting = true;
		new Thread(new ReconnectRunnable(this)).start();
	}

	public static void wakeWaiters() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public SocketClient() {
	}

	public static SocketClient instance() {
		return instance;
	}

	static Thread getConnectThread(SocketClient client) {
		return client.connectThread;
	}

	static void setReadThread(SocketClient client, Thread thread) {
		client.readThread = thread;
	}

	static Thread getReadThread(SocketClient client) {
		return client.readThread;
	}

	static Reader getReader(SocketClient client) {
		return client.reader;
	}

	static void setWriteThread(SocketClient client, Thread thread) {
		client.writeThread = thread;
	}

	static Writer getWriter(SocketClient client) {
		return client.writer;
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

	static void writeMessageFor(SocketClient client, DataReader dataOutput) {
		client.writeMessage(dataOutput);
	}

	static boolean isEncrypted(SocketClient client) {
		return client.encrypted;
	}

	/**
	 * Same XOR as encrypt but advances readKeyIndex, so the two directions keep separate positions
	 * in the key.
	 */
	static byte encryptFor(SocketClient client, byte octet) {
		byte cryptedOctet = (byte) ((octet & 0xff)
				^ (client.cipherKey[client.readKeyIndex++] & 0xff));
		if (client.readKeyIndex >= client.cipherKey.length) {
			client.readKeyIndex = (byte) (client.readKeyIndex
					% client.cipherKey.length);
		}
		return cryptedOctet;
	}

	static long getLastPingTime(SocketClient client) {
		return client.lastPingTime;
	}

	static void enableEncryption(SocketClient client) {
		client.encrypted = true;
	}

	/**
	 * Blocks for up to time ms or until wakeWaiters; an interrupt is swallowed and the method
	 * simply returns.
	 */
	static void waitFor(long time) {
		synchronized (lock) {
			try {
				lock.wait(time);
			} catch (Exception e) {
			}
		}
	}

/**
 * Creates the singleton and the lock; clears nulls both.
 */
public static void initStatics() {
	instance = new SocketClient();
	lock = new Object();
}
public static void clears() {
	instance = null;
	lastHost = null;
	lastPort = 0;
	lastServerId = 0;
	reconnecting = false;
	lock = null;
}
	static {
        // Registers the class under 20 and sets the statics when the class loads.
        Static.regClass(20);
        initStatics();
    }
}
