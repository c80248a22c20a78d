package unnamed;

final class NeedsLayoutFunction implements unnamed.Function {
	public final int call(final unnamed.Arguments args, int argc) {
		if (argc == 1) {
			final unnamed.View arg0 = ((unnamed.View)args.get(0));

            arg0.invalidateLayout();
            // no return value
			// Nothing to push
			return 0;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting only 'self'");
	}
}
