package unnamed;

/**
 * Thrown when a path or a record is not found in the storage.
 */
public class ResourceException extends RuntimeException {
	public ResourceException() {
		super("ResourceNotFound");
	}
}
