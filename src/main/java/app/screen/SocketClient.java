/*
 * Holds the single game connection. connect starts a ConnectTask thread with a socket URI, send
 * queues packets on a PacketWriter, writePacket (reachable through writeDirect) frames them onto
 * the output stream, and close tears the link down. Once encryption is enabled, outgoing packet
 * bytes and incoming bytes through decryptByte are XORed with cipherKey, and each direction keeps
 * its own key position. Threads can sleep in pause on a shared lock until wakeAll or a timeout,
 * and startThreads either wakes them or starts a StartupTask.
 */
package app.screen;

import app.screen.angelchip.nhquyet.main.GameMidlet;
import app.screen.angelchip.nhquyet.main.MainController;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

public final class SocketClient implements ConnectionListener {
   private static SocketClient instance;
   public DataOutputStream output;
   public DataInputStream input;
   public GameSession gameState;
   public SocketConnection socket;
   public boolean connected;
   public boolean connecting;
   private PacketWriter writer = new PacketWriter(this);
   private PacketReader reader = new PacketReader(this);
   private Thread readThread;
   private Thread writeThread;
   private Thread receiveThread;
   private Thread monitorThread;
   public int bytesSent;
   public int bytesReceived;
   public long lastActivity;
   private boolean encrypted;
   /**
    * XOR key shared by both directions; readKeyPos and writeKeyPos index into it separately and go
    * back to 0 on close.
    */
   public byte[] cipherKey = null;
   private byte readKeyPos;
   private byte writeKeyPos;
   private long lastReadTime;
   public String host = "";
   /**
    * Host, port and server id of the last connection attempt that actually started.
    */
   public static String serverHost;
   public static int serverPort;
   public static byte serverType;
   public static boolean reconnecting;
   private static Object lock;

   public static SocketClient getInstance() {
      return instance;
   }

   /**
    * BlackBerry devices get a transport suffix chosen by useDeviceSide. The URI is always logged,
    * but a new attempt starts only when neither connected nor connecting is set, with encryption
    * off and no socket.
    */
   public final void connect(String host, int port) {
      String uri = "socket://" + host + ":" + port;
      if (MainController.blackBerry) {
         if (!MainController.useDeviceSide) {
            uri = uri + ";interface=wifi";
         } else {
            uri = uri + ";deviceside=true";
         }
      }

      System.out.println("connect to " + uri + " : " + GameMidlet.serverId);
      if (!this.connected && !this.connecting) {
         this.encrypted = false;
         this.socket = null;
         // The ConnectTask thread is kept in readThread, so close interrupts it too.
         this.readThread = new Thread(new ConnectTask(this, uri));
         this.readThread.start();
         serverHost = host;
         serverPort = port;
         serverType = GameMidlet.serverId;
      }
   }

   public final void send(Packet packet) {
      this.writer.enqueue(packet);
   }

   /**
    * Frames a packet as a type byte, a two-byte big-endian length and the body, and a missing body
    * writes length 0. The method is synchronized so concurrent writers cannot interleave frames or
    * advance writeKeyPos out of order.
    */
   private synchronized void writePacket(Packet packet) {
      byte[] body = packet.getBody();

      try {
         if (this.encrypted) {
            this.output.writeByte(this.encryptByte(packet.type));
         } else {
            this.output.writeByte(packet.type);
         }

         if (body != null) {
            int length = body.length;
            // Type -31 keeps its length in the clear even when encrypted, and those two bytes use
            // no key positions.
            if (packet.type == -31 || !this.encrypted) {
               this.output.writeShort(length);
            } else {
               // Encrypted length bytes go high then low, matching writeShort order, and each
               // takes the next key byte.
               byte high = (byte)(length >> 8);
               high = this.encryptByte(high);
               this.output.writeByte(high);
               byte low = (byte)length;
               low = this.encryptByte(low);
               this.output.writeByte(low);
            }

            if (this.encrypted) {
               for(int i = 0; i < body.length; ++i) {
                  // Encrypts in place, so the array from getBody holds ciphertext afterwards.
                  body[i] = this.encryptByte(body[i]);
               }
            }

            this.output.write(body);
            // Counts a fixed 5 per packet plus the body length.
            this.bytesSent += 5 + body.length;
         } else {
            this.output.writeShort(0);
            this.bytesSent += 5;
         }

         this.output.flush();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   // XOR with the session key, cycling through it
   private byte encryptByte(byte input) {
      // Example with a 4-byte key: positions run 0, 1, 2, 3; after index 3 is read the
      // post-increment gives 4, which wraps to 0.
      byte keyByte = this.cipherKey[this.writeKeyPos++];
      byte result = (byte)((input & 255) ^ keyByte & 255);
      if (this.writeKeyPos >= this.cipherKey.length) {
         this.writeKeyPos %= this.cipherKey.length;
      }

      return result;
   }

   public final void onDisconnected() {
      GameTimer.clear();
      this.close();
   }

   /**
    * Resets encryption and both key positions before closing the streams, so the next session's
    * cipher starts at the key's first byte; it then interrupts and drops each live thread.
    */
   public final void close() {
      this.encrypted = false;
      this.connected = false;
      this.connecting = false;
      this.cipherKey = null;
      this.readKeyPos = 0;
      this.writeKeyPos = 0;
      this.writer.clear();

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

         if (this.writeThread != null) {
            if (this.writeThread.isAlive()) {
               this.writeThread.interrupt();
            }

            this.writeThread = null;
         }

         if (this.readThread != null) {
            if (this.readThread.isAlive()) {
               this.readThread.interrupt();
            }

            this.readThread = null;
         }

         if (this.receiveThread != null) {
            if (this.receiveThread.isAlive()) {
               this.receiveThread.interrupt();
            }

            this.receiveThread = null;
         }

         if (this.monitorThread != null) {
            if (this.monitorThread.isAlive()) {
               this.monitorThread.interrupt();
            }

            this.monitorThread = null;
         }

         System.gc();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Switches to the game screen if needed. The first call sets reconnecting and starts a
    * StartupTask, and later calls only wake threads waiting on lock.
    */
   public final void startThreads() {
      if (MainController.currentScreen != MainController.gameScreen) {
         MainController.instance.showGameScreen();
      }

      if (reconnecting) {
         wakeAll();
      } else {
         reconnecting = true;
         new Thread(new StartupTask(this)).start();
      }
   }

   public static void wakeAll() {
      synchronized(lock) {
         lock.notifyAll();
      }
   }

   /**
    * Package-level accessors that expose the private threads, writer, reader, timing and cipher
    * state to other classes in this package.
    */
   static Thread getReadThread(SocketClient client) {
      return client.readThread;
   }

   static void setWriteThread(SocketClient client, Thread thread) {
      client.writeThread = thread;
   }

   static Thread getWriteThread(SocketClient client) {
      return client.writeThread;
   }

   static PacketWriter getWriter(SocketClient client) {
      return client.writer;
   }

   static void setReceiveThread(SocketClient client, Thread thread) {
      client.receiveThread = thread;
   }

   static PacketReader getReader(SocketClient client) {
      return client.reader;
   }

   static void setMonitorThread(SocketClient client, Thread thread) {
      client.monitorThread = thread;
   }

   static Thread getReceiveThread(SocketClient client) {
      return client.receiveThread;
   }

   static Thread getMonitorThread(SocketClient client) {
      return client.monitorThread;
   }

   static void setLastReadTime(SocketClient client, long time) {
      client.lastReadTime = time;
   }

   static void writeDirect(SocketClient client, Packet packet) {
      client.writePacket(packet);
   }

   static boolean isEncrypted(SocketClient client) {
      return client.encrypted;
   }

   // XOR with the session key, using the read-side key position
   static byte decryptByte(SocketClient client, byte input) {
      // Same wrap as encryptByte but on readKeyPos, so the inbound and outbound streams stay
      // independent.
      byte keyByte = client.cipherKey[client.readKeyPos++];
      byte result = (byte)((input & 255) ^ keyByte & 255);
      if (client.readKeyPos >= client.cipherKey.length) {
         client.readKeyPos %= client.cipherKey.length;
      }

      return result;
   }

   static long getLastReadTime(SocketClient client) {
      return client.lastReadTime;
   }

   static void enableEncryption(SocketClient client) {
      client.encrypted = true;
   }

   /**
    * Sleeps on lock for at most timeout ms or until wakeAll; an interrupt or any other exception
    * just ends the wait.
    */
   static void pause(long timeout) {
      synchronized(lock) {
         try {
            lock.wait(timeout);
         } catch (Exception e) {
         }

      }
   }

   static {
      Static.regClass(20);
      initStatics();
   }

   public static void initStatics() {
      instance = new SocketClient();
      lock = new Object();
   }

   /**
    * After clears, instance and lock are null, so getInstance, pause and wakeAll need initStatics
    * to run first.
    */
   public static void clears() {
      instance = null;
      serverHost = null;
      serverPort = 0;
      serverType = 0;
      reconnecting = false;
      lock = null;
   }
}
