/*
 * Script method that pushes TRUE when "modules/<name>" exists in the persistence manager and FALSE
 * otherwise; for example, "app" checks "modules/app".
 */
package unnamed;

final class HasCachedModuleFunction implements Function {

	public int call(Arguments callStack, int returnValueCount) {
		if (1 == returnValueCount) {
			PersistenceManager pm = AppContext.getInstance().getPersistenceManager();
			String fileName = (String) callStack.get(0);
			try {
				if (!pm.fileExists("modules/" + fileName)) {
					callStack.push(Boolean.FALSE);
					return 1;
				}
			} catch (LoadException e) {
				throw new RuntimeException("PersistenceUnavailable");
			}

			callStack.push(Boolean.TRUE);
			return 1;
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting one ore more strings");
		}
	}
}
