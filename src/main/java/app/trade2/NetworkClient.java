/*
 * Keeps one shared socket connection. connect builds the URL and starts a ConnectTask thread,
 * which fills in the socket, streams and worker threads through the package-level static
 * accessors. send queues packets on a PacketSender. writePacket frames a packet as a command byte,
 * a two-byte length and the payload, XORing the bytes with a rotating key once encryption is on.
 * disconnect tears down streams, threads and key state, reconnect starts at most one ReconnectTask
 * at a time, and waitFor and wakeWaiters let threads block on a shared lock.
 */
package app.trade2;

import e.angelchip.nhquyet.main.GameEngine;
import e.angelchip.nhquyet.main.GameMidlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

public final class NetworkClient implements PacketChannel {
	private static NetworkClient instance;
	public SocketConnection socket;
	public DataOutputStream output;
	public DataInputStream input;
	public boolean connected;
	public boolean connecting;
	/**
	 * Counts 5 bytes of framing per packet plus the payload length.
	 */
	public int bytesSent;
	public int bytesReceived;
	public long lastActivity;
	/**
	 * Set by enableEncryption and cleared by connect and disconnect.
	 */
	private boolean encrypted;
	private PacketSender sender = new PacketSender(this);
	private PacketReceiver receiver = new PacketReceiver(this);
	public ConnectionHandler handler;
	public byte[] key = null;
	/**
	 * Separate key positions for the two directions: encryptWith advances keyReadPos and encrypt
	 * advances keyWritePos.
	 */
	private byte keyReadPos;
	private byte keyWritePos;
	private Thread connectThread;
	private Thread readThread;
	private Thread sendThread;
	private Thread receiveThread;
	private long pingSentAt;
	public String statusText = "";
	public static String host;
	public static int port;
	public static byte gameId;
	/**
	 * Stops a second ReconnectTask from starting while one runs.
	 */
	public static boolean reconnecting;
	private static Object lock;

	static {
		// Registers the class with Static, then creates the instance and the lock.
		Static.regClass(20);
		initStatics();
	}

	public static NetworkClient getInstance() {
		return instance;
	}

	public final void connect(String host, int port) {
		String url = new StringBuffer("socket://").append(host).append(":").append(port).toString();
		if (GameEngine.isBlackBerry) {
			if (!GameEngine.useDeviceSide) {
				url = new StringBuffer().append(url).append(";interface=wifi").toString();
			} else {
				url = new StringBuffer().append(url).append(";deviceside=true").toString();
			}
		}

		System.out.println(new StringBuffer("connect to ").append(url).append(" : ")
				.append(GameMidlet.gameId).toString());
		// Does nothing while connected or connecting; the static host, port and gameId change only
		// when a new connect thread starts.
		if (!this.connected && !this.connecting) {
			this.encrypted = false;
			this.socket = null;
			this.connectThread = new Thread(new ConnectTask(this, url));
			this.connectThread.start();
			NetworkClient.host = host;
			NetworkClient.port = port;
			gameId = GameMidlet.gameId;
		}
	}

	/**
	 * Only queues the packet, so the caller never blocks on the socket.
	 */
	public final void send(PacketReader packet) {
		this.sender.enqueue(packet);
	}

	/**
	 * Synchronized so concurrent writers cannot interleave frames or key steps. Example:
	 * encrypted, with 300 payload bytes, the length goes out as encrypted bytes 1 and 44. Command
	 * -31 writes its length as a plain short even when encrypted. I/O errors are printed and not
	 * passed on.
	 */
	private synchronized void writePacket(PacketReader packet) {
		byte[] data = packet.getData();

		try {
			if (this.encrypted) {
				this.output.writeByte(this.encrypt(packet.command));
			} else {
				this.output.writeByte(packet.command);
			}

			if (data != null) {
				int length = data.length;
				if (packet.command != -31 && this.encrypted) {
					this.output.writeByte(this.encrypt((byte) (length >> 8)));
					this.output.writeByte(this.encrypt((byte) length));
				} else {
					this.output.writeShort(length);
				}

				// The array from getData is encrypted before it is written.
				if (this.encrypted) {
					for (int i = 0; i < data.length; ++i) {
						data[i] = this.encrypt(data[i]);
					}
				}

				this.output.write(data);
				this.bytesSent += 5 + data.length;
			} else {
				// A packet with no data still sends a zero length.
				this.output.writeShort(0);
				this.bytesSent += 5;
			}

			this.output.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * XORs with key[keyWritePos], then steps the position and wraps it at the key length; with a
	 * 4-byte key the positions run 0, 1, 2, 3, 0. The key must be set while encrypted is true.
	 */
	private byte encrypt(byte value) {
		byte[] key = this.key;
		byte pos = this.keyWritePos;
		this.keyWritePos = (byte) (pos + 1);
		byte result = (byte) (key[pos] & 255 ^ value & 255);
		if (this.keyWritePos >= this.key.length) {
			this.keyWritePos %= this.key.length;
		}

		return result;
	}

	/**
	 * Aborts the auto controller before tearing the connection down.
	 */
	public final void onError() {
		AutoController.abort();
		this.disconnect();
	}

	/**
	 * Turns encryption off and resets both key positions to 0, so the next connection starts
	 * plain. Queued packets are dropped, the socket and streams are closed, and any live worker
	 * threads are interrupted.
	 */
	public final void disconnect() {
		this.encrypted = false;
		this.connected = false;
		this.connecting = false;
		this.key = null;
		this.keyReadPos = 0;
		this.keyWritePos = 0;
		this.sender.clear();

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
				if (this.readThread.isAlive())
				this.readThread.interrupt();
				this.readThread = null;
			}

			if (this.connectThread != null) {
				if (this.connectThread.isAlive()) this
				.connectThread.interrupt();
				this.connectThread = null;
			}

			if (this.sendThread != null) {
				if (this.sendThread.isAlive())
				this.sendThread.interrupt();
				this.sendThread = null;
			}

			if (this.receiveThread != null) {
				if (this.receiveThread.isAlive())
				this.receiveThread.interrupt();
				this.receiveThread = null;
			}

			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Brings up the game screen first; if a reconnect is already running it only wakes the threads
	 * blocked in waitFor.
	 */
	public final void reconnect() {
		if (GameEngine.currentScreen != GameEngine.gameScreen) {
			GameEngine.instance.showGameScreen();
		}

		if (reconnecting) {
			wakeWaiters();
		} else {
			reconnecting = true;
			(new Thread(new ReconnectTask(this))).start();
		}

	}

	public static void wakeWaiters() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}
	
	/**
	 * Package-level static accessors through which ConnectTask and other classes in the package
	 * reach the private fields.
	 */
	static Thread getConnectThread(NetworkClient client) {
		return client.connectThread;
	}

	static void setReadThread(NetworkClient client, Thread thread) {
		client.readThread = thread;
	}

	static Thread getReadThread(NetworkClient client) {
		return client.readThread;
	}

	static PacketSender getSender(NetworkClient client) {
		return client.sender;
	}

	static void setSendThread(NetworkClient client, Thread thread) {
		client.sendThread = thread;
	}

	static PacketReceiver getReceiver(NetworkClient client) {
		return client.receiver;
	}

	static void setReceiveThread(NetworkClient client, Thread thread) {
		client.receiveThread = thread;
	}

	static Thread getSendThread(NetworkClient client) {
		return client.sendThread;
	}

	static Thread getReceiveThread(NetworkClient client) {
		return client.receiveThread;
	}

	static void setPingSentAt(NetworkClient client, long time) {
		client.pingSentAt = time;
	}

	static void writeFrom(NetworkClient client, PacketReader packet) {
		client.writePacket(packet);
	}

	static boolean isEncrypted(NetworkClient client) {
		return client.encrypted;
	}

	/**
	 * Same XOR as encrypt but on keyReadPos, so reading and writing keep independent places in the
	 * key.
	 */
	static byte encryptWith(NetworkClient client, byte value) {
		byte[] key = client.key;
		byte pos = client.keyReadPos;
		client.keyReadPos = (byte) (pos + 1);
		byte result = (byte) (key[pos] & 255 ^ value & 255);
		if (client.keyReadPos >= client.key.length) {
			client.keyReadPos %= client.key.length;
		}

		return result;
	}

	static long getPingSentAt(NetworkClient client) {
		return client.pingSentAt;
	}

	/**
	 * From then on writePacket encrypts the command, length and payload.
	 */
	static void enableEncryption(NetworkClient client) {
		client.encrypted = true;
	}

	/**
	 * Blocks up to timeout ms, with 0 meaning no limit as in Object.wait, or until wakeWaiters;
	 * interruptions are swallowed.
	 */
	static void waitFor(long timeout) {
		synchronized (lock) {
			try {
				NetworkClient.lock.wait(timeout);
			} catch (Exception e) {
			}

		}
	}
	
	/**
	 * getInstance returns null after clears until this runs again.
	 */
	public static void initStatics() {
		instance = new NetworkClient();
		lock = new Object();
		return;
	}

	public static void clears() {
		instance = null;
		host = null;
		port = 0;
		gameId = 0;
		reconnecting = false;
		lock = null;
		return;
	}
}
