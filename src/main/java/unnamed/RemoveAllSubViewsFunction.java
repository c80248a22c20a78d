package unnamed;

/** View "removeAllSubViews": view:removeAllSubViews() */
final class RemoveAllSubViewsFunction implements Function {
	public final int call(Arguments args, int argc) {
		if (argc == 1) {
			((View)args.get(0)).removeAllSubViews();
			return 0;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting only 'self'");
	}
}
