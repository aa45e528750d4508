package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

// A message: its command id and its body, written or read.
public final class Packet {
    public byte id;
    private ByteArrayOutputStream buffer;
    public DataOutputStream writer;
    private DataInputStream reader;

    /**
     * Use this for sending: the body is written through writer.
     */
    public Packet(byte id) {
        this.id = id;
        this.buffer = new ByteArrayOutputStream();
        this.writer = new DataOutputStream(this.buffer);
    }

    /**
     * Use this for receiving: writer stays null and the body is read only through openStream.
     */
    public Packet(byte id, byte[] body) {
        this.id = id;
        this.reader = new DataInputStream(new ByteArrayInputStream(body));
    }

    // the body as read from the server
    public final DataInputStream openStream() {
        return this.reader;
    }

    // the written body, or null when nothing was written
    public final byte[] getBody() {
        // A received packet has no buffer, so it also gives null here.
        if (this.buffer == null || this.buffer.size() == 0) {
            return null;
        }
        return this.buffer.toByteArray();
    }
}
