/*
 * Performs a SocketClient's connection sequence on its own thread. It starts a watchdog thread,
 * opens the socket URL and its data streams, then starts the reader and writer threads. It sends
 * an initial packet and reports success to the handler. Any exception instead disconnects the
 * client and reports an error.
 */
package app.trade;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

/**
 * A nested task used to attempt initial connection.
 */
public final class ConnectRunnable implements Runnable
{
    private final String url;
    final SocketClient owner;
    
    ConnectRunnable(final SocketClient owner, final String url) {
        this.owner = owner;
        this.url = url;
    }
    
    public final void run() {
        try {
            SocketClient.setReadThread(this.owner, new Thread(new ConnectWatchdog(this)));
            SocketClient.getReadThread(this.owner).start();
            // These flags are set before the blocking Connector.open, so they are already raised
            // while the open is in progress.
            this.owner.connectTime = System.currentTimeMillis();
            this.owner.connecting = true;
            // connected is raised before the socket exists; on failure onDisconnect's close lowers
            // it again.
            this.owner.connected = true;
            this.owner.socket = (SocketConnection)Connector.open(this.url);
            this.owner.output = this.owner.socket.openDataOutputStream();
            this.owner.input = this.owner.socket.openDataInputStream();
            // The write-thread slot receives the PacketReader runnable and the ping-thread slot
            // the PacketWriter; close interrupts both through these slots.
            SocketClient.setWriteThread(this.owner, new Thread(SocketClient.getReader(this.owner)));
            SocketClient.setPingThread(this.owner, new Thread(SocketClient.getWriter(this.owner)));
            SocketClient.getWriteThread(this.owner).start();
            SocketClient.getPingThread(this.owner).start();
            SocketClient.setLastPingTime(this.owner, System.currentTimeMillis());
            // Written directly rather than queued, and unencrypted, because connect cleared
            // encrypted before this thread started.
            SocketClient.sendVia(this.owner, new DataReader((byte)(-27)));
            // connecting is cleared only after every step has succeeded.
            this.owner.connecting = false;
            this.owner.handler.onConnected();
        }
        catch (Exception e) {
            // onDisconnect stops ThreadUtil's threads and closes everything; only this path checks
            // handler for null.
            this.owner.onDisconnect();
            if (this.owner.handler != null) {
                this.owner.handler.onError();
            }
        }
    }
}
