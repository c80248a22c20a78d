/*
 * Checks for exactly three arguments (context, coordinate, radius) and casts each to its expected
 * type; a wrong count throws, and no results are returned.
 */
package unnamed;

final class MoveToFunction implements Function {

	public final int call(Arguments data, int argCount) {

		if (argCount == 3) {
			ValueStore context = (ValueStore) data.get(0);
			Coordinate coordinate = (Coordinate) data.get(1);
			Double radius = (Double) data.get(2);
			Object[] values = {coordinate, radius};
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting center, radius");
		}
		return 0;
	}
}
