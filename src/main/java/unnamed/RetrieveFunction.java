package unnamed;

/**
 * Persistence.retrieve(path): the table kept under "application/" + path, nil if there is none.
 */
final class RetrieveFunction implements Function {
	public final int call(Arguments arguments, int n) {
		if (1 == n) {
			String path = (String) arguments.get(0);
			try {
				arguments.push(AppContext.getInstance().getPersistenceManager().retrieve("application/" + path));
			} catch (ResourceException e) {
				arguments.push(null); // its folder does not exist (yet)
			}
			return 1;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting path");
	}
}
