/*
 * Opens the socket for a SocketClient on its own thread and wires up the client's streams and
 * worker threads. On success it starts the writer and ReadLoop threads, sends an opening message,
 * clears connecting and tells the listener. Any exception closes the client and reports onClosed.
 */
package game2;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

public final class ConnectTask implements Runnable {

    final SocketClient client;
    private final String address;

    ConnectTask(SocketClient client, String addr) {
        this.client = client;
        this.address = addr;
    }

    public final void run() {
        try {
            // The ConnectWatcher thread starts before the blocking Connector.open, so it is
            // already running during the attempt.
            SocketClient.setReadThread(client, new Thread(new ConnectWatcher(this)));
            SocketClient.getReadThread(client).start();
            client.lastMessageTime = System.currentTimeMillis();
            client.connecting = true;
            // Both flags are set before opening, so further connect calls on the client do nothing
            // while this runs.
            client.connected = true;
            client.connection = (SocketConnection) Connector.open(address);
            client.output = client.connection.openDataOutputStream();
            client.input = client.connection.openDataInputStream();
            SocketClient.setWriteThread(client, new Thread(SocketClient.getWriter(client)));
            SocketClient.setPingThread(client, new Thread(SocketClient.getReader(client)));
            SocketClient.getWriteThread(client).start();
            SocketClient.getPingThread(client).start();
            SocketClient.setLastPingTime(client, System.currentTimeMillis());
            // Written directly instead of queued, so it goes out before anything from the
            // WriteLoop.
            SocketClient.sendMessage(client, new DataReader((byte) -27));
            client.connecting = false;
            client.listener.onConnected();
            return;
        } catch (Exception e) {
            client.onConnectionLost();
            if (client.listener != null) {
                client.listener.onClosed();
            }
        }
    }
}
