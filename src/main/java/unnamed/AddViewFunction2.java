package unnamed;

final class AddViewFunction2 implements LuaFunction {
	public final int call(final LuaFrame params, final int hasReturnValue) {
		if (hasReturnValue == 2 || hasReturnValue == 3) {
			LayoutBox parent;
			final LayoutBox layoutBox = (parent = (LayoutBox)(LuaCallback)params.get(0));
			final LayoutBox layoutBox2 = (LayoutBox)(LuaCallback)params.get(1);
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
