package unnamed;

/**
 * Closes the script channel to the server; takes no arguments and returns nothing.
 */
final class DisconnectFromServerFunction implements Function {
	/**
	 * Performs the function; returns the number of results pushed.
	 */
	@Override
	public final int call(Arguments parameters, int returnValues) {
		if (returnValues != 0) {
			throw new RuntimeException("Incorrect number of arguments, expecting none");
		}
       	NetworkTransport.getInstance().disconnect();
		
		return 0;
	}
}
