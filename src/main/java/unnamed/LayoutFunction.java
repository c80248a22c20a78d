package unnamed;

final class LayoutFunction implements unnamed.Function {
	public final int call(final unnamed.Arguments args, int argc) {
		if (argc == 1) {
			final unnamed.View arg0 = (unnamed.View)((unnamed.LuaCallback)args.get(0));

            arg0.validate();
            // no return value
			// Nothing to push
			return 0;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting only 'self'");
	}
}
