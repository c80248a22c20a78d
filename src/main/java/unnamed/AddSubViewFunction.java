package unnamed;

final class AddSubViewFunction implements Function {
	public final int call(final Arguments params, final int argCount) {
		if (argCount == 2 || argCount == 3) {
			final View parent = (View)params.get(0);
			final View subView = (View)params.get(1);
			if (subView == null) {
				throw new RuntimeException("Cannot add a nil view");
			}
			if (3 == argCount) {
				// A numeric third argument arrives as a Double and is truncated, so 2.9 becomes
				// hint 2.
				subView.layoutHint = ((Double)params.get(2)).intValue();
			}
			parent.addSubView(subView);
			return 0;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting view to add and optional layout hint");
	}
}
