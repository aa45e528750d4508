/*
 * Holds the single socket connection to the game server and frames packets as an id byte, a
 * two-byte length and a body. connect() builds the socket URL and starts a ConnectLoop thread, and
 * send() only queues packets on the PacketQueue. writePacket then writes them, XOR-encrypting the
 * bytes once enableEncryption has been called. Incoming and outgoing bytes each keep their own
 * rolling position in cipherKey. Package-level static accessors give helper classes access to the
 * private threads, timing and cipher state. flush(), waitFor() and notifyWaiters() coordinate
 * through one shared static lock.
 */
package unnamed;

import angelchip.nhquyet.main.AppState;
import angelchip.nhquyet.main.GameMidlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

public final class ServerConnection
  implements ConnectionListener
{
  private static ServerConnection instance;
  public DataOutputStream output;
  public DataInputStream input;
  public Session session;
  public SocketConnection socket;
  public boolean connected;
  public boolean connecting;
  /**
   * Outgoing queue: send() adds packets here, while sendDirect writes them immediately.
   */
  private PacketQueue writer;
  private PacketReader reader;
  private Thread connectThread;
  private Thread readThread;
  private Thread writeThread;
  private Thread keepAliveThread;
  public int bytesSent;
  public int bytesReceived;
  public long lastPingTime;
  /**
   * Set by enableEncryption and cleared by connect and disconnect.
   */
  private boolean encrypted;
  public byte[] cipherKey;
  /**
   * The read and write positions move independently, and disconnect sets both back to 0.
   */
  private byte readKeyPos;
  private byte writeKeyPos;
  private long lastPongTime;
  public String statusText;
  public static String host;
  public static int port;
  public static byte platformMode;
  public static boolean flushPending;
  private static Object lock;

  static
  {
    Static.regClass(20);
    initStatics();
  }

  public ServerConnection()
  {
    this.writer = new PacketQueue(this);
    this.reader = new PacketReader(this);
    this.cipherKey = null;
    this.statusText = "";
  }

  public static ServerConnection getInstance()
  {
    return instance;
  }

  public final void connect(String host, int port)
  {
    String url = "socket://" + host + ":" + port;
    // On BlackBerry a suffix chooses Wi-Fi, or device-side TCP when directTcp is set.
    if (AppState.blackBerry)
    {
      if (!AppState.directTcp)
        url = url + ";interface=wifi";
      else
        url = url + ";deviceside=true";
    }
    System.out.println("connect to " + url + " : " + GameMidlet.platformType);
    // Ignored while already connected or connecting; host, port and platformMode are stored only
    // when a new attempt starts.
    if ((!this.connected) && (!this.connecting))
    {
      this.encrypted = false;
      this.socket = null;
      this.connectThread = new Thread(new ConnectLoop(this, url));
      this.connectThread.start();
      ServerConnection.host = host;
      ServerConnection.port = port;
      platformMode = GameMidlet.platformType;
    }
  }

  public final void send(Packet packet)
  {
    this.writer.enqueue(packet);
  }

  /**
   * Synchronized so frames written from different threads do not interleave on the output stream.
   */
  private synchronized void writePacket(Packet packet)
  {
    byte[] body = packet.getBody();
    try
    {
      if (this.encrypted)
        this.output.writeByte(encryptByte(packet.id));
      else
        this.output.writeByte(packet.id);
      if (body != null)
      {
        int length = body.length;
        // Packet id -31 always sends its length as a plain big-endian short; for other packets,
        // the encrypted high byte goes before the low byte, and each call advances the key
        // position.
        if ((packet.id != -31) && (this.encrypted))
        {
          byte high = encryptByte((byte)(length >> 8));
          this.output.writeByte(high);
          byte low = encryptByte((byte)length);
          this.output.writeByte(low);
        }
        else
          this.output.writeShort(length);
        if (this.encrypted)
          for (int i = 0; i < body.length; i++)
            body[i] = encryptByte(body[i]);
        this.output.write(body);
        this.bytesSent += 5 + body.length;
      }
      else
      {
        // A packet without a body still sends its id byte, followed by a zero length that is never
        // encrypted.
        this.output.writeShort(0);
        this.bytesSent += 5;
      }
      this.output.flush();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  // XOR with the rolling outgoing key position
  private byte encryptByte(byte value)
  {
    byte[] key = this.cipherKey;
    byte pos = this.writeKeyPos;
    this.writeKeyPos = ((byte)(pos + 1));
    int result = key[pos] & 0xFF ^ value & 0xFF;
    // Wraps the position back into range; with a key of length 4, using index 3 moves it to 4 and
    // then back to 0.
    if (this.writeKeyPos >= this.cipherKey.length)
      this.writeKeyPos = ((byte)(this.writeKeyPos % this.cipherKey.length));
    return (byte)result;
  }

  public final void onClose()
  {
    // Stops the game logic before the connection is torn down.
    GameConfig.stop();
    disconnect();
  }

  public final void disconnect()
  {
    // Resetting the cipher state makes the next connection start unencrypted at key index 0.
    this.encrypted = false;
    this.connected = false;
    this.connecting = false;
    this.cipherKey = null;
    this.readKeyPos = 0;
    this.writeKeyPos = 0;
    this.writer.clear();
    try
    {
      if (this.socket != null)
      {
        this.socket.close();
        this.socket = null;
      }
      if (this.output != null)
      {
        this.output.close();
        this.output = null;
      }
      if (this.input != null)
      {
        this.input.close();
        this.input = null;
      }
      // Each thread is interrupted only if it is still alive, but every reference is dropped
      // either way.
      if (this.readThread != null)
      {
        if (this.readThread.isAlive())
          this.readThread.interrupt();
        this.readThread = null;
      }
      if (this.connectThread != null)
      {
        if (this.connectThread.isAlive())
          this.connectThread.interrupt();
        this.connectThread = null;
      }
      if (this.writeThread != null)
      {
        if (this.writeThread.isAlive())
          this.writeThread.interrupt();
        this.writeThread = null;
      }
      if (this.keepAliveThread != null)
      {
        if (this.keepAliveThread.isAlive())
          this.keepAliveThread.interrupt();
        this.keepAliveThread = null;
      }
      System.gc();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final void flush()
  {
    // Closes the active screen when the current app state differs from the target state.
    if (AppState.currentState != AppState.targetState)
      AppState.activeScreen.close();
    // The first call starts one FlushLoop thread; later calls while flushPending is set only wake
    // threads waiting on the lock.
    if (flushPending)
    {
      notifyWaiters();
      return;
    }
    flushPending = true;
    new Thread(new FlushLoop(this)).start();
  }

  public static void notifyWaiters()
  {
    synchronized (lock)
    {
      lock.notifyAll();
    }
  }

  static Thread getConnectThread(ServerConnection connection)
  {
    return connection.connectThread;
  }

  static void setReadThread(ServerConnection connection, Thread thread)
  {
    connection.readThread = thread;
  }

  static Thread getReadThread(ServerConnection connection)
  {
    return connection.readThread;
  }

  static PacketQueue getWriter(ServerConnection connection)
  {
    return connection.writer;
  }

  static void setWriteThread(ServerConnection connection, Thread thread)
  {
    connection.writeThread = thread;
  }

  static PacketReader getReader(ServerConnection connection)
  {
    return connection.reader;
  }

  static void setKeepAliveThread(ServerConnection connection, Thread thread)
  {
    connection.keepAliveThread = thread;
  }

  static Thread getWriteThread(ServerConnection connection)
  {
    return connection.writeThread;
  }

  static Thread getKeepAliveThread(ServerConnection connection)
  {
    return connection.keepAliveThread;
  }

  static void setLastPongTime(ServerConnection connection, long time)
  {
    connection.lastPongTime = time;
  }

  /**
   * Writes the packet at once on the calling thread, skipping the queue.
   */
  static void sendDirect(ServerConnection connection, Packet packet)
  {
    connection.writePacket(packet);
  }

  static boolean isEncrypted(ServerConnection connection)
  {
    return connection.encrypted;
  }

  // XOR with the rolling incoming key position
  static byte decryptByte(ServerConnection connection, byte value)
  {
    byte[] key = connection.cipherKey;
    byte pos = connection.readKeyPos;
    connection.readKeyPos = ((byte)(pos + 1));
    // Mirrors encryptByte using readKeyPos, so incoming bytes must be decrypted one at a time in
    // stream order.
    byte result = (byte)(key[pos] & 0xFF ^ value & 0xFF);
    if (connection.readKeyPos >= connection.cipherKey.length)
      connection.readKeyPos = ((byte)(connection.readKeyPos % connection.cipherKey.length));
    return result;
  }

  static long getLastPongTime(ServerConnection connection)
  {
    return connection.lastPongTime;
  }

  static void enableEncryption(ServerConnection connection)
  {
    connection.encrypted = true;
  }

  /**
   * Blocks for up to timeout ms, or until notifyWaiters; a timeout of 0 waits with no limit, and
   * interrupts are swallowed.
   */
  static void waitFor(long timeout)
  {
    synchronized (lock)
    {
      try
      {
        lock.wait(timeout);
      }
      catch (Exception e)
      {
      }
    }
  }

  public static void initStatics()
  {
    // Creates the singleton and the lock; after clears() both are null until this method runs
    // again.
    instance = new ServerConnection();
    lock = new Object();
  }

  public static void clears()
  {
    instance = null;
    host = null;
    port = 0;
    platformMode = 0;
    flushPending = false;
    lock = null;
  }
}
