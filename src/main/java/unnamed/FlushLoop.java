package unnamed;

// Reconnects to the saved host and port until the connection is back.
public final class FlushLoop implements Runnable {
    private final ServerConnection connection;

    public FlushLoop(ServerConnection connection) {
        this.connection = connection;
    }

    public final void run() {
        // Waits out a connect that is underway. Tries again only when neither connected nor
        // connecting, every 2 seconds.
        while (!connection.connected || connection.connecting) {
            if (!connection.connected && !connection.connecting) {
                connection.connect(ServerConnection.host, ServerConnection.port);
            }
            ServerConnection.waitFor(2000L);
        }
        // Cleared only once the connection is up.
        ServerConnection.flushPending = false;
    }
}
