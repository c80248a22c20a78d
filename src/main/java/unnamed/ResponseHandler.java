package unnamed;

/**
 * An interface for handling responses.
 */
public interface ResponseHandler {

	/**
	 * Called when a header is received from the response.
	 */
	void onHeader(String headers);

	/**
	 * Called to get a buffer to receive data into.
	 * 
	 * @param size
	 *            the size of the buffer
	 */
	ByteBufferCursor createBuffer(int size);

	/**
	 * Called when data has been received.
	 */
	void onData(String local_buffer);

	/**
	 * Called when the operation has successfully completed.
	 */
	void onComplete();

	/**
	 * Called when the operation could not complete.
	 * 
	 * @param message a description of the error
	 */
	void onError(String message);

	void onRedirect(String newUrl);
}
