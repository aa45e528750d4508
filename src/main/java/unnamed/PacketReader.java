/*
 * Reads framed messages from the connection's input on its own thread until a read fails. A frame
 * is an id byte, a two-byte length and a body. Once encryption is on, the id, the length bytes and
 * the body bytes each pass through decryptByte in stream order. The exception is id -31, whose
 * length is read with readUnsignedShort and not decrypted. Frame -27 carries the cipher key and
 * turns encryption on, and every other frame goes to the session as a Packet.
 */
package unnamed;

import java.io.DataInputStream;

// The receiver: reads each message from the server and hands it to the session.
public final class PacketReader implements Runnable {
    private final ServerConnection connection;

    public PacketReader(ServerConnection connection) {
        this.connection = connection;
    }

    public final void run() {
        DataInputStream in = connection.input;
        try {
            while (true) {
                byte id = readByte(in);
                int length;
                if (id == -31) {
                    length = in.readUnsignedShort();
                } else {
                    // The high byte comes first: bytes 0x01 and 0x2C give a length of 300.
                    length = ((readByte(in) & 0xFF) << 8) | (readByte(in) & 0xFF);
                }
                byte[] body = new byte[length];
                in.readFully(body);
                if (ServerConnection.isEncrypted(connection)) {
                    for (int i = 0; i < length; i++) {
                        body[i] = ServerConnection.decryptByte(connection, body[i]);
                    }
                }
                // Each frame counts three header bytes plus its body.
                connection.bytesReceived += 3 + length;
                // Every frame refreshes the last-pong time, not only a pong.
                ServerConnection.setLastPongTime(connection, System.currentTimeMillis());
                if (id == -27) {
                    // The key body holds a length byte n followed by n key bytes. A negative n
                    // throws, and the catch below handles it.
                    byte[] key = new byte[body[0]];
                    System.arraycopy(body, 1, key, 0, key.length);
                    // The key has to be stored before encryption is turned on, because the next
                    // readByte already decrypts with it.
                    connection.cipherKey = key;
                    ServerConnection.enableEncryption(connection);
                } else {
                    connection.session.onMessage(new Packet(id, body));
                }
            }
        } catch (Exception e) {
            // Close is reported only while this reader's stream is still the connection's current
            // input. That way a reader from an earlier connection that fails late does not close a
            // newer one.
            if (connection.connected && connection.input == in) {
                connection.onClose();
                connection.flush();
            }
        }
    }

    private byte readByte(DataInputStream in) throws Exception {
        byte value = in.readByte();
        if (ServerConnection.isEncrypted(connection)) {
            value = ServerConnection.decryptByte(connection, value);
        }
        return value;
    }
}
