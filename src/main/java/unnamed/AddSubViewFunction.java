package unnamed;

final class AddSubViewFunction implements Function {
	public final int call(final Arguments params, final int hasReturnValue) {
		if (hasReturnValue == 2 || hasReturnValue == 3) {
			View parent;
			final View layoutBox = (parent = (View)(LuaCallback)params.get(0));
			final View layoutBox2 = (View)(LuaCallback)params.get(1);
			if (layoutBox2 == null) {
				throw new RuntimeException("Cannot add a nil view");
			}
			if (3 == hasReturnValue) {
				layoutBox2.layoutHint = ((Double)params.get(2)).intValue();
			}
			parent.addSubView(layoutBox2);
			return 0;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting view to add and optional layout hint");
	}
}
