package unnamed;

final class RefreshScreenFunction implements LuaFunction {
	public final int call(final LuaFrame params, final int hasReturnValue) {
		if (hasReturnValue == 0) {
			CacheManager.getInstance().refresh();
			return 0;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting none");
	}
}
