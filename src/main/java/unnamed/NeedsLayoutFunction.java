/*
 * Script function that only marks its single View argument's layout invalid, returning zero
 * results, unlike validate.
 */
package unnamed;

final class NeedsLayoutFunction implements Function {
	public final int call(final Arguments args, int argc) {
		if (argc == 1) {
			final View view = (View)args.get(0);
			view.invalidateLayout();
			return 0;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting only 'self'");
	}
}
