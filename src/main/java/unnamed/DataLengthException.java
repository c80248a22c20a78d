package unnamed;

/**
 * Thrown when a cipher is given too little input or output room.
 */
public class DataLengthException extends RuntimeException {
	public DataLengthException(String message) {
		super(message);
	}
}
