package unnamed;

/**
 * A listener for one channel of the socket multiplexer (SocketConnectionManager).
 */
public interface ResponseHandler {

	/**
	 * Called when the channel has been opened by the server.
	 */
	void onConnected(String name);

	/**
	 * Called when the channel has been closed, or the connection was lost.
	 */
	void onDisconnected(String name);

	/**
	 * Called when the channel could not be opened.
	 */
	void onUnavailable(String name);

	/**
	 * Called to get a buffer to receive data into.
	 * 
	 * @param size
	 *            the number of bytes waiting
	 */
	ByteBufferCursor getPendingRequest(int size);

	/**
	 * Called when the buffer has been filled.
	 */
	void onMessage(String name);

	/**
	 * Called after the connection to the multiplexer has been re-established.
	 */
	void onReconnect();
}
