package unnamed;

/**
 * Persistence.store(path, table): keeps a table under "application/" + path.
 */
final class StoreFunction implements Function {
	public final int call(Arguments arguments, int n) {
		if (2 == n) {
			String path = (String) arguments.get(0);
			LuaCallback table = (LuaCallback) arguments.get(1);
			AppContext.getInstance().getPersistenceManager().store("application/" + path, table);
			return 0;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting path, table");
	}
}
