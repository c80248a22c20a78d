package unnamed;

/** View "repaint": view:repaint() */
final class RepaintFunction implements Function {
	public final int call(Arguments args, int argc) {
		if (argc == 1) {
			((View)args.get(0)).requestRepaint2();
			return 0;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting only 'self'");
	}
}
