package app.game3;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

/**
 * Runs on the connect thread. It starts keep-alive, opens the socket and streams, starts the send
 * and receive threads, then writes the first packet directly.
 */
public final class ConnectTask implements Runnable {

    private final String url;
    final NetworkClient client;

    ConnectTask(NetworkClient networkClient, String url) {
        this.client = networkClient;
        this.url = url;
    }

    public final void run() {
        try {
            NetworkClient.setKeepAliveThread(client, new Thread(new KeepAliveTask(this)));
            NetworkClient.getKeepAliveThread(client).start();

            // connected is set before the socket opens, so connect() calls made during the attempt
            // are ignored.
            client.connectTime = System.currentTimeMillis();
            client.connecting = true;
            client.connected = true;

            // Open TCP socket and data streams
            client.socket = (SocketConnection) Connector.open(url);
            client.output = client.socket.openDataOutputStream();
            client.input = client.socket.openDataInputStream();

            // Start send/receive threads
            NetworkClient.setSendThread(client, new Thread(NetworkClient.getSendQueue(client)));
            NetworkClient.setReceiveThread(client, new Thread(NetworkClient.getReceiver(client)));

            NetworkClient.getSendThread(client).start();
            NetworkClient.getReceiveThread(client).start();

            NetworkClient.setLastActivity(client, System.currentTimeMillis());

            // Send initial packet (command 0xE5)
            NetworkClient.writePacketFrom(client, new DataReader((byte) -27));

            client.connecting = false;
            client.handler.onConnected();

        } catch (Exception e) {
            // Any failure closes the client, and the listener is told only if one is set.
            client.handleError();
            if (client.handler != null) {
                client.handler.onConnectFailed();
            }
        }
    }
}
