package unnamed;

/** ActivityIndicator "stop": indicator:stop() */
final class StopFunction implements Function {
	public final int call(Arguments args, int argc) {
		if (argc == 1) {
			ActivityIndicator indicator = (ActivityIndicator)args.get(0);
			indicator.animating = false;
			indicator.requestRepaint2();
			return 0;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting none");
	}
}
