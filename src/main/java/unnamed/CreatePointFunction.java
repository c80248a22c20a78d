package unnamed;

final class CreatePointFunction implements Function {

	public int call(Arguments callStack, int argCount) {
		if (argCount == 2) {
			Double fromX = (Double) callStack.get(0);
			Double fromY = (Double) callStack.get(1);
			final Coordinate coord = new Coordinate();
			coord.latitude = fromX;
			coord.longitude = fromY;
			callStack.push(coord);
			return 1;
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting only 'self'");
		}

	}
}
