/*
 * Detaches its only argument, cast to View, from its superview; any other argument count throws.
 */
package unnamed;

final class RemoveFromSuperViewFunction implements Function {
	public final int call(final Arguments args, final int argCount) {
		if (argCount == 1) {
			((View) args.get(0)).removeFromSuperView();
			return 0;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting only 'self'");
	}
}
