/*
 * Unchecked exception for player errors, built with or without a message.
 */
package unnamed;

public class PlayerException extends RuntimeException {
	
	public PlayerException(String message) {
		super(message);
	}

	public PlayerException() {
		super();
	}
}
