package unnamed;

/**
 * A JSON text that cannot be parsed or a value that cannot be written as JSON.
 */
public class JsonException extends Exception {
	public JsonException(String message) {
		super(message);
	}
}
