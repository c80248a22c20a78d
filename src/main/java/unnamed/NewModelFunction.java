package unnamed;

final class NewModelFunction implements unnamed.Function {
	public final int call(final unnamed.Arguments args, int argc) {
		if (argc == 1) {
			java.lang.String arg0 = (java.lang.String)((java.lang.String)args.get(0));
			Object result = new ModelController(arg0);
			args.push(result);
			return 1;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting <modulename>");
	}
}
