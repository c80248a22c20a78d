package unnamed;

final class AddTabFunction implements LuaFunction {
	public final int call(final LuaFrame params, final int hasReturnValue) {
		if (2 == hasReturnValue) {
			TabController.selectContentOf((TabController)params.get(0), (LayoutBox)params.get(1));
			return 0;
		}
		throw new IllegalArgumentException("Wrong number of arguments, expecting self, tab");
	}
}
