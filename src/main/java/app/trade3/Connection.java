package app.trade3;

import app.trade3.angelchip.nhquyet.main.GameMidlet;
import app.trade3.angelchip.nhquyet.main.GameGlobals;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

public final class Connection implements app.trade3.NetListener {

	/**
	 * Trả về đối tượng kết nối singleton.
	 *
	 * @return đối tượng Connection đang sử dụng.
	 */
	public static Connection getInstance() {
		return instance;
	}

	/**
	 * Khởi tạo kết nối socket đến host và cổng chỉ định.
	 *
	 * @param host địa chỉ máy chủ.
	 * @param port cổng kết nối.
	 */
	public final void connect(String host, int port) {
		// The BlackBerry suffix chooses the transport: Wi-Fi, or the device's own TCP stack when
		// useDeviceSide is set.
		String url = "socket://";

		url = url + host + ":" + port;
		if (GameGlobals.blackBerry) {
			if (!GameGlobals.useDeviceSide) {
				url = url + ";interface=wifi";
			} else {
				url = url + ";deviceside=true";
			}
		}
		System.out.println("connect to " + url + " : " + GameMidlet.serverId);
		// Checked after the URL is logged. A second call while connected or connecting does
		// nothing and leaves host, port and serverId unchanged.
		if ((this.connected) || (this.connecting)) {
			return;
		}
		// A new connection starts unkeyed, so the first packets go out in plain form.
		this.keyed = false;
		this.socket = null;

		this.connectThread = new Thread(new app.trade3.ConnectTask(this, url));

		this.connectThread.start();

		Connection.host = host;
		Connection.port = port;
		Connection.serverId = GameMidlet.serverId;
	}

	/**
	 * Đưa một DataSource vào hàng đợi gửi (sendQueue).
	 *
	 * @param packet đối tượng DataSource cần gửi.
	 */
	public final void send(DataSource packet) {
		this.sendQueue.enqueue(packet);
	}

	/**
	 * Ghi trực tiếp một DataSource ra output stream.
	 *
	 * @param packet đối tượng DataSource cần ghi.
	 */
	private synchronized void writePacket(DataSource packet) {
		byte[] data = packet.getData();
		try {
			if (this.keyed) {
				this.output.writeByte(encryptByte(packet.command));
			} else {
				this.output.writeByte(packet.command);
			}
			if (data != null) {
				int length = data.length;
				if ((packet.command != -31) && (this.keyed)) {
					this.output.writeByte(encryptByte((byte) (length >> 8)));
					this.output.writeByte(encryptByte((byte) length));
				} else {
					this.output.writeShort(length);
				}
				if (this.keyed) {
					for (int i = 0; i < data.length; ++i) {
						// XORs the array returned by getData in place.
						data[i] = encryptByte(data[i]);
					}
				}
				this.output.write(data);
				// Counts 5 bytes per packet in addition to the payload, including for packets with
				// an empty body.
				this.bytesSent += 5 + data.length;
			} else {
				this.output.writeShort(0);
				this.bytesSent += 5;
			}
			this.output.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Mã hóa một byte bằng mảng key.
	 *
	 * @param value byte cần mã hóa.
	 * @return byte đã được mã hóa.
	 */
	private byte encryptByte(byte value) {
		// The write position wraps to the start of the key when it reaches the key length. The
		// read side keeps its own position in encryptKeyed.
		byte result = (byte) (value & 255 ^ this.cipherKey[this.keyIndexWrite++] & 255);
		if (this.keyIndexWrite >= this.cipherKey.length) {
			this.keyIndexWrite %= this.cipherKey.length;
		}
		return result;
	}

	/**
	 * Dừng GameThread rồi ngắt kết nối.
	 */
	public final void onClosed() {
		// The game thread is halted before the streams are closed.
		GameThread.halt();
		this.disconnect();
	}

	/**
	 * Đóng socket, giải phóng tài nguyên và dừng các thread liên quan.
	 */
	public final void disconnect() {
		// The key and both key positions are reset first, so a reconnect starts unkeyed at
		// position 0.
		this.connected = (this.connecting = this.keyed = false);
		this.cipherKey = null;
		this.keyIndexRead = 0;
		this.keyIndexWrite = 0;
		this.sendQueue.clear();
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
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Khởi động luồng WriteLoop, hoặc đánh thức các luồng đang chờ nếu đã chạy.
	 */
	public final void startLoops() {
		if (GameGlobals.currentView != GameGlobals.loadingView) {
			GameGlobals.loadingScreen.show();
		}
		// WriteLoop is started only once, while pinging is false. Later calls only wake threads
		// blocked in waitFor.
		if (Connection.pinging) {
			Connection.wakeWaiters();
			return;
		}
		Connection.pinging = true;
		new Thread(new WriteLoop(this)).start();
	}

	/**
	 * Đánh thức các luồng đang chờ trên khóa lock.
	 */
	public static void wakeWaiters() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public static void initStatics() {
		instance = new Connection();
		lock = new Object();
	}
	static {
		Static.regClass(20);
		initStatics();
	}

	/**
	 * lock is set to null, so waitFor and wakeWaiters need initStatics to run again first.
	 */
	public static void clearStatics() {
		instance = null;
		host = null;
		port = 0;
		serverId = 0;
		pinging = false;
		lock = null;
	}
	/**
	 * Constructor mặc định. Khởi tạo hàng đợi gửi và vòng nhận.
	 */
	public Connection() {
		this.output = null;
		this.input = null;
		this.socket = null;
		this.connected = false;
		this.connecting = false;
		this.sendQueue = new app.trade3.SendQueue(this);
		this.recvLoop = new app.trade3.RecvLoop(this);
		this.connectThread = (null);
		this.readThread = (null);
		this.writeThread = (null);
		this.pingThread = null;
		this.bytesSent = 0;
		this.lastActivity = 0L;
		this.keyed = false;
		this.cipherKey = null;
		this.keyIndexRead = 0;
		this.keyIndexWrite = 0;
		this.lastPingTime = 0L;
		this.pendingMessage = "";
	}

	private Thread connectThread;
	public DataOutputStream output;
	private Thread writeThread;
	private Thread readThread;
	private boolean keyed;
	public byte[] cipherKey;
	public boolean connecting;
	private byte keyIndexRead;
	private byte keyIndexWrite;
	public SocketConnection socket;
	private Thread pingThread;
	public String pendingMessage;
	public int bytesSent;

	public int lastPacketId;
	public boolean connected;
	private app.trade3.SendQueue sendQueue;
	private app.trade3.RecvLoop recvLoop;
	public long lastActivity;

	private long lastPingTime;
	public DataInputStream input;
	public Player owner;
	private static Connection instance;

	// trường static
	private static Object lock;
	public static String host;
	public static int port;
	public static byte serverId;
	public static boolean pinging;

	/**
	 * Lấy luồng kết nối hiện tại.
	 *
	 * @return Thread kết nối.
	 */
	static Thread getConnectThread(Connection connection) {
		return connection.connectThread;
	}

	/**
	 * Lấy luồng ghi hiện tại.
	 *
	 * @return Thread ghi.
	 */
	static Thread getWriteThread(Connection connection) {
		return connection.writeThread;
	}

	/**
	 * Gán luồng đọc cho kết nối.
	 */
	static void setReadThread(Connection connection, Thread thread) {
		connection.readThread = thread;
	}

	/**
	 * Lấy luồng đọc hiện tại.
	 *
	 * @return Thread đọc.
	 */
	static Thread getReadThread(Connection connection) {
		return connection.readThread;
	}

	/**
	 * Lấy hàng đợi gửi (SendQueue).
	 *
	 * @return đối tượng SendQueue.
	 */
	static SendQueue getSendQueue(Connection connection) {
		return connection.sendQueue;
	}

	/**
	 * Gán luồng ghi cho kết nối.
	 */
	static void setWriteThread(Connection connection, Thread thread) {
		connection.writeThread = thread;
	}

	/**
	 * Lấy RecvLoop cho kết nối.
	 *
	 * @return đối tượng RecvLoop.
	 */
	static RecvLoop getRecvLoop(Connection connection) {
		return connection.recvLoop;
	}

	/**
	 * Gán luồng ping cho kết nối.
	 */
	static void setPingThread(Connection connection, Thread thread) {
		connection.pingThread = thread;
	}

	/**
	 * Lấy luồng ping hiện tại.
	 *
	 * @return Thread ping.
	 */
	static Thread getPingThread(Connection connection) {
		return connection.pingThread;
	}

	/**
	 * Gửi một packet trực tiếp đến server (dùng nội bộ).
	 */
	static void sendPacket(Connection connection, DataSource packet) {
		connection.writePacket(packet);
	}

	/**
	 * Kiểm tra xem kết nối có đang có key mã hóa không.
	 *
	 * @return boolean true nếu đã có key.
	 */
	static boolean isKeyed(Connection connection) {
		return connection.keyed;
	}

	/**
	 * XOR một byte với cipherKey theo chỉ số đọc (keyIndexRead).
	 */
	static byte encryptKeyed(Connection connection, byte value) {
		// Key position for incoming bytes, kept apart from the write position so the two
		// directions stay in step independently.
		byte result = (byte) (connection.cipherKey[connection.keyIndexRead++] & 255 ^ value & 255);
		if (connection.keyIndexRead >= connection.cipherKey.length) {
			connection.keyIndexRead = (byte) (connection.keyIndexRead % connection.cipherKey.length);
		}
		return result;
	}

	/**
	 * Đặt thời gian ping cuối cùng.
	 *
	 * @param time thời gian (ms).
	 */
	static void setLastPingTime(Connection connection, long time) {
		connection.lastPingTime = time;
	}

	/**
	 * Lấy thời gian ping cuối cùng.
	 *
	 * @return thời gian (ms).
	 */
	static long getLastPingTime(Connection connection) {
		return connection.lastPingTime;
	}

	/**
	 * Bật chế độ mã hóa (keyed) cho kết nối.
	 */
	static void enableKeying(Connection connection) {
		connection.keyed = true;
	}

	/**
	 * Chờ trên đối tượng khóa trong khoảng thời gian chỉ định.
	 *
	 * @param millis thời gian chờ tính bằng milli giây.
	 */
	static void waitFor(long millis) {
		// Returns on timeout or on wakeWaiters. Interruption is swallowed.
		synchronized (lock) {
			try {
				lock.wait(millis);
			} catch (Exception ex) {
			}
		}
	}
}
