/*
 * Opens a SocketClient's connection on its own thread and is started by SocketClient.connect. It
 * first starts a watchdog thread and marks the client connecting and connected, then opens the
 * socket and both data streams. The shared PacketSender and PacketReceiver are then started on new
 * threads. A first packet is written directly, connecting is cleared and the listener hears
 * onConnected. Any exception leads to disconnect and onConnectFailed.
 */
package app.game2;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

public final class ConnectTask implements Runnable {

    final SocketClient client;
    private final String url;

    ConnectTask(SocketClient c, String u) {
        this.client = c;
        this.url = u;
    }

    public final void run() {
        try {
            // The watchdog thread is stored in the client's read-thread slot and started before
            // Connector.open, which blocks; connectTime and both flags are set before the open.
            SocketClient.setReadThread(client, new Thread(new ConnectWatchdog(this)));
            SocketClient.getReadThread(client).start();
            client.connectTime = System.currentTimeMillis();
            client.connecting = true;
            client.connected = true;
            client.connection = (SocketConnection)Connector.open(this.url);
            client.output = client.connection.openDataOutputStream();
            client.input = client.connection.openDataInputStream();
            // The sender runs on the write thread and the receiver on the thread kept in the
            // ping-thread slot.
            SocketClient.setWriteThread(client, new Thread(SocketClient.getSender(client)));
            SocketClient.setPingThread(client, new Thread(SocketClient.getReceiver(client)));
            SocketClient.getWriteThread(client).start();
            SocketClient.getPingThread(client).start();
            SocketClient.setLastPingTime(client, System.currentTimeMillis());
            // Written synchronously through writePacket, bypassing the sender queue; connect
            // cleared encrypted, so it goes out unencrypted.
            SocketClient.writePacket(client, new ByteReader((byte) -27));
            client.connecting = false;
            client.listener.onConnected();
            return;
        } catch (Exception e) {}

        // On failure disconnect resets the flags and closes whatever was opened; the listener is
        // notified only when one is set.
        client.disconnect();
        if (client.listener != null) {
            client.listener.onConnectFailed();
            return;
        }
    }
}
