/*
 * Run on a thread of its own to bring a ServerConnection up. It opens the socket at url, wraps its
 * streams, starts the writer and reader threads, records the pong time, sends the handshake packet
 * -27 and then tells the session. Any exception on the way closes the connection and reports the
 * failure to the session, if one is set.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

// Opens the connection, starts the send queue and the receiver, and sends the handshake.
public final class ConnectLoop implements Runnable {
    private final ServerConnection connection;
    private final String url;

    public ConnectLoop(ServerConnection connection, String url) {
        this.connection = connection;
        this.url = url;
    }

    public final void run() {
        try {
            connection.lastPingTime = System.currentTimeMillis();
            // connected turns true before the socket opens while connecting stays true, so
            // FlushLoop neither starts a second connect nor stops waiting until the handshake is
            // out.
            connection.connecting = true;
            connection.connected = true;
            connection.socket = (SocketConnection) Connector.open(url);
            // The streams must exist before the writer and reader threads start, since those
            // threads use them.
            connection.output = new DataOutputStream(connection.socket.openOutputStream());
            connection.input = new DataInputStream(connection.socket.openInputStream());
            ServerConnection.setWriteThread(connection, new Thread(ServerConnection.getWriter(connection)));
            ServerConnection.getWriteThread(connection).start();
            ServerConnection.setReadThread(connection, new Thread(ServerConnection.getReader(connection)));
            ServerConnection.getReadThread(connection).start();
            ServerConnection.setLastPongTime(connection, System.currentTimeMillis());
            ServerConnection.sendDirect(connection, new Packet((byte) -27));
            connection.connecting = false;
            // connecting is cleared before onConnected, so the session sees a finished connection.
            connection.session.onConnected();
        } catch (Exception e) {
            // onClose runs first; onConnectFailed follows only when a session is set.
            connection.onClose();
            if (connection.session != null) {
                connection.session.onConnectFailed();
            }
        }
    }
}
