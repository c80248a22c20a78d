package unnamed;

/**
 * HAL interface to the phone's e-mail client.
 */
public interface NativeEmailClient {
	/**
	 * Opens the e-mail client with the given fields filled in; false if it could not be opened.
	 */
	public boolean openNativeEmailClient(String to, String subject, String body, String cc);
}
