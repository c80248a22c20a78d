package unnamed;

/**
 * Thrown when the storage (the record store) is not available.
 */
public class LoadException extends RuntimeException {
	public LoadException() {
		super("PersistenceUnavailable");
	}
}
