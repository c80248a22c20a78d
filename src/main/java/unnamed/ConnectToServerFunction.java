/*
 * Script function that, when called with no arguments, starts the network transport's connection
 * and returns no values.
 */
package unnamed;

final class ConnectToServerFunction implements Function {
	public final int call(final Arguments params, final int hasReturnValue) {
		if (hasReturnValue == 0) {
			NetworkTransport.getInstance().connect();
			return 0;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting none");
	}
}
