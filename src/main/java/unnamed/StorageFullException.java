package unnamed;

/**
 * Thrown when the storage is full or a write to it failed.
 */
public class StorageFullException extends RuntimeException {
	public StorageFullException() {
		super("StorageFull");
	}
}
