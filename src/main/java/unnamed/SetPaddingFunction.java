/*
 * Script function that takes a view and one number, applies that number to every padding of the
 * view and returns no values.
 */
package unnamed;

final class SetPaddingFunction implements Function {
	public final int call(final Arguments params, final int argCount) {
		final View v = (View)params.get(0);
		if (argCount == 2) {
			v.setAllPaddings(((Double)params.get(1)).doubleValue());
			return 0;
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting 1 argument: number of mm");
		}
	}
}
