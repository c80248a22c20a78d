package unnamed;

final class RefreshScreenFunction implements Function {
	public final int call(final Arguments params, final int hasReturnValue) {
		if (hasReturnValue == 0) {
			CacheManager.getInstance().refresh();
			return 0;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting none");
	}
}
