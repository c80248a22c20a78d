/*
 * Script method that turns two numbers, latitude then longitude, into a new Coordinate and pushes
 * it as its single result; a non-number argument fails the Double cast.
 */
package unnamed;

final class CreatePointFunction implements Function {

	public int call(Arguments callStack, int argCount) {
		if (argCount == 2) {
			Double latitude = (Double) callStack.get(0);
			Double longitude = (Double) callStack.get(1);
			final Coordinate coord = new Coordinate();
			coord.latitude = latitude;
			coord.longitude = longitude;
			callStack.push(coord);
			return 1;
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting only 'self'");
		}

	}
}
