package unnamed;

// What the receiver calls on the connection.
public interface ConnectionListener {
    /**
     * Called by the receiver when the connection ends.
     */
    void onClose();

    void flush();
}
