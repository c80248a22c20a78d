package unnamed;

/**
 * Persistence.delete(path): removes what is kept under "application/" + path.
 */
final class DeleteFunction implements Function {
	public final int call(Arguments arguments, int n) {
		if (1 == n) {
			String path = (String) arguments.get(0);
			AppContext.getInstance().getPersistenceManager().deleteFile("application/" + path);
			return 0;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting path");
	}
}
