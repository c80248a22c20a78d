package unnamed;

/**
 * A byte buffer with a position and a limit.
 */
public class ByteBufferCursor {
    /**
     * Creates a buffer of the given capacity; the limit is set to the capacity.
     *
     * @param capacity The size of the byte buffer.
     */
    public ByteBufferCursor(int capacity) {
        buffer = new byte[ capacity ];
        // A new cursor can use its whole capacity, with the position starting at 0.
        limit = capacity;
    }

    /**
     * This constructor leaves the buffer null and the limit at 0.
     */
    private ByteBufferCursor() {}

    /**
     * The internal buffer.
     */
        public byte[] buffer;

    /**
     * The current position in the buffer.
     */
    int position = 0;
    /**
     * The limit of the buffer, measured in bytes.
     */
    int limit = 0;
    /**
     * Returns the number of bytes between the position and the limit.
     */
    public final int remaining() {
        // For example, a capacity of 16 with position 10 leaves 6. Nothing here keeps position at
        // or below limit.
        return this.limit - this.position;
    }
}
