/*
 * Runs a sender thread that drains a FIFO of packets for as long as the connection's connected
 * flag is true. enqueue appends under the vector's lock and wakes the thread. run removes the head
 * under the same lock but sends it after leaving the lock, so callers of enqueue are not held up
 * by a network write. When the queue is empty the thread waits up to 100 ms and then rechecks
 * connected, so it ends soon after a disconnect.
 */
package unnamed;

import java.util.Vector;

// The send queue: its thread writes each queued packet to the server.
public final class PacketQueue implements Runnable {
    private final ServerConnection connection;
    private final Vector packets = new Vector();

    public PacketQueue(ServerConnection connection) {
        this.connection = connection;
    }

    public final void enqueue(Packet packet) {
        synchronized (packets) {
            packets.addElement(packet);
            packets.notifyAll();
        }
    }

    public final void clear() {
        synchronized (packets) {
            packets.removeAllElements();
        }
    }

    public final void run() {
        while (connection.connected) {
            Packet packet = null;
            synchronized (packets) {
                if (packets.size() == 0) {
                    try {
                        packets.wait(100L);
                    } catch (InterruptedException e) {
                        // An interrupt ends the sender thread, and any queued packets stay in the
                        // vector.
                        return;
                    }
                    continue;
                }
                packet = (Packet) packets.elementAt(0);
                packets.removeElementAt(0);
            }
            ServerConnection.sendDirect(connection, packet);
        }
    }
}
