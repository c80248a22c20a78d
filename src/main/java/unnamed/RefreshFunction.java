package unnamed;

/**
 * WebView:refresh(); takes only self.
 */
final class RefreshFunction implements Function {
	public final int call(Arguments args, int numArgs) {
		if (numArgs != 1) {
			throw new RuntimeException("Incorrect number of arguments");
		}
		return 0;
	}
}
