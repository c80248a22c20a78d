package unnamed;

/**
 * Exception with an optional message, adding nothing to PlayerException.
 */
public final class NamedResource
    extends PlayerException {

  /**
   * Creates an instance with no detail message
   */
  public NamedResource() {
    super();
  }

  /**
   * Creates an instance with the specified message
   * 
   * @param message the detail message
   */
  public NamedResource(String message) {
    super(message);
  }
}
