package unnamed;

/**
 * Checked exception for cryptographic failures; callers must catch or declare it.
 */
public class CryptoException extends Exception {
	/**
	 * Constructs a CryptoException with no specified detail message.
	 */
	public CryptoException() {
		super();
	}

	/**
	 * Constructs a CryptoException with the specified detail message.
	 *
	 * @param message the detail message; can be retrieved later by the <code>getMessage</code> method.
	 */
	public CryptoException(String message) {
		super(message);
	}
}
