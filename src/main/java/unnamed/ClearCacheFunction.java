package unnamed;

/**
 * Clears the cache; takes no arguments and returns nothing.
 */
final class ClearCacheFunction implements Function {
	/**
	 * Performs the function; returns the number of results pushed.
	 */
	@Override
	public final int call(Arguments parameters, int returnValues) {
		if (returnValues != 0) {
			throw new RuntimeException("Incorrect number of arguments, expecting none");
		}
       	CacheManager.getInstance().clear();
		
		return 0;
	}
}
