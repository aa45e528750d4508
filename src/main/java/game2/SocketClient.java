/*
 * Holds the single socket connection to the game server, with its streams, threads and XOR stream
 * encryption. connect starts a ConnectTask, which fills in the streams and starts the write and
 * read loops, and send hands messages to the WriteLoop queue. Outgoing and incoming bytes are
 * XORed with cipherKey using separate rolling positions, so every byte must pass through in order
 * to stay in step. close tears everything down and resets the key state. The static accessors let
 * package tasks reach the private fields.
 */
package game2;

import game2.angelchip.nhquyet.main.AppState;
import game2.angelchip.nhquyet.main.GameMidlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

public final class SocketClient implements Connectable {

	private static SocketClient instance;
	public DataOutputStream output;
	public DataInputStream input;
	public PacketHandler listener;
	public SocketConnection connection;
	public boolean connected;
	public boolean connecting;
	private WriteLoop writer = new WriteLoop(this);
	private ReadLoop reader = new ReadLoop(this);
	private Thread connectThread;
	private Thread readThread;
	private Thread writeThread;
	private Thread pingThread;
	/**
	 * Running count of bytes written: a fixed 5 per message plus the payload length.
	 */
	public int bytesSent;
	public int sendCounter;
	public long lastMessageTime;
	/**
	 * Set only by enableEncryption; until then, frames are written plain.
	 */
	private boolean encrypted;
	public byte[] cipherKey = null;
	/**
	 * Next key index for incoming bytes, advanced once per decryptByte and wrapped at the key
	 * length.
	 */
	private byte keyPosRead;
	/**
	 * Next key index for outgoing bytes, advanced once per encryptByte and wrapped at the key
	 * length.
	 */
	private byte keyPosWrite;
	private long lastPingTime;
	public String statusText = "";
	public static String host;
	public static int port;
	public static byte serverType;
	/**
	 * True once a PingTask has been started; later requestPing calls only wake it.
	 */
	public static boolean pinging;
	/**
	 * Monitor shared by waitFor and wakePinger.
	 */
	private static Object lock;

	static {
		Static.regClass(20);
		initStatics();
	}

	public static SocketClient getInstance() {
		return instance;
	}
	
	public final void connect(String host, int port) {
		String url = "socket://" + host + ":" + port;
		if (AppState.blackBerry) {
			if (!AppState.useDeviceSide) {
				url = url + ";interface=wifi";
			} else {
				url = url + ";deviceside=true";
			}
		}
		
		System.out.println("connect to " + url + " : " + GameMidlet.serverType);
		if (!connected && !connecting) {
			encrypted = false;
			connection = null;
			connectThread = new Thread(new ConnectTask(this, url));
			connectThread.start();
			// The target is recorded only when a connection attempt actually starts.
			SocketClient.host = host;
			SocketClient.port = port;
			serverType = GameMidlet.serverType;
		}
	}
	
	public final void send(DataReader message) {
		writer.enqueue(message);
	}

	/**
	 * Frame layout: a type byte, a 2-byte big-endian length, then the payload. When encrypted, the
	 * type, length and payload are XORed, except that type -31 writes its length plain. The
	 * payload array is encrypted in place. Errors are printed and the message is dropped.
	 */
	private synchronized void writeMessage(DataReader message) {
		byte[] bytes = message.getPayload();
		try {
			if (encrypted) {
				output.writeByte(encryptByte(message.type));
			} else {
				output.writeByte(message.type);
			}
			if (bytes != null) {
				int length = bytes.length;
				if (message.type != -31 && encrypted) {
					byte high = encryptByte((byte) (length >> 8));
					output.writeByte(high);
					byte low = encryptByte((byte) length);
					output.writeByte(low);
				} else {
					output.writeShort(length);
				}
				if (encrypted) {
					for (int i = 0; i < bytes.length; i++) {
						bytes[i] = encryptByte(bytes[i]);
					}
				}
				output.write(bytes);
				bytesSent += 5 + bytes.length;
			} else {
				// A null payload is sent as length 0 without calling encryptByte, so the write key
				// position does not move.
				output.writeShort(0);
				bytesSent += 5;
			}
			output.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	// XOR with the rolling key, outgoing position
	private byte encryptByte(byte value) {
		// & binds before ^, so the key byte is XORed with the value. With a 4-byte key, positions
		// run 0, 1, 2, 3 and then wrap to 0.
		byte result = (byte) (cipherKey[keyPosWrite++] & 0xff ^ value & 0xff);
		if (keyPosWrite >= cipherKey.length) {
			keyPosWrite %= cipherKey.length;
		}
		return result;
	}

	public final void onConnectionLost() {
		Sleeper.reset();
		close();
	}
	
	/**
	 * Resets the cipher state so the next connection starts at position 0 with no key, and
	 * discards queued writes. Threads are interrupted, not joined.
	 */
	public final void close() {
		encrypted = false;
		connected = false;
		connecting = false;
		cipherKey = null;
		keyPosRead = 0;
		keyPosWrite = 0;
		writer.clear();
		try {
			if (connection != null) {
				connection.close();
				connection = null;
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
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Starts at most one PingTask while pinging is set; repeat calls wake it through the lock
	 * instead.
	 */
	public final void requestPing() {
		if (AppState.currentScreen != AppState.gameScreen) {
			AppState.canvas.prepare();
		}
		if (pinging) {
			wakePinger();
			return;
		}
		pinging = true;
		new Thread(new PingTask(this)).start();
	}

	public static void wakePinger() {
		// lock is null after clears(), so this and waitFor work only between initStatics and
		// clears.
		synchronized (lock) {
			lock.notifyAll();
		}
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
	
	static WriteLoop getWriter(SocketClient client) {
		return client.writer;
	}
	
	static void setWriteThread(SocketClient client, Thread thread) {
		client.writeThread = thread;
	}
	
	static ReadLoop getReader(SocketClient client) {
		return client.reader;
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
	
	static void sendMessage(SocketClient client, DataReader message) {
		client.writeMessage(message);
	}
	
	static boolean isEncrypted(SocketClient client) {
		return client.encrypted;
	}
	
	// XOR with the rolling key, incoming position
	static byte decryptByte(SocketClient client, byte value) {
		byte result = (byte) (client.cipherKey[client.keyPosRead++] & 0xff ^ value & 0xff);
		if (client.keyPosRead >= client.cipherKey.length) {
			client.keyPosRead %= client.cipherKey.length;
		}
		return result;
	}
	
	static long getLastPingTime(SocketClient client) {
		return client.lastPingTime;
	}
	
	static void enableEncryption(SocketClient client) {
		client.encrypted = true;
	}
	
	/**
	 * Waits up to delay ms or until wakePinger is called; interruption is swallowed.
	 */
	static void waitFor(long delay) {
		synchronized (lock) {
			try {
				lock.wait(delay);
			} catch (Exception ex) {
			}
		}
	}
	
	/**
	 * getInstance returns this instance until clears sets it to null.
	 */
	public static void initStatics() {
		instance = new SocketClient();
		lock = new Object();
	}
	
	public static void clears() {
		instance = null;
		host = null;
		port = 0;
		serverType = 0;
		pinging = false;
		lock = null;
	}
}
