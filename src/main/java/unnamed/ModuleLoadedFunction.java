/*
 * Script function that takes one module name and pushes true or false depending on whether
 * ModuleManager reports it as loaded, returning one value.
 */
package unnamed;

final class ModuleLoadedFunction implements Function {
	public final int call(final Arguments params, final int hasReturnValue) {
		if (1 == hasReturnValue) {
			final String name = (String)params.get(0);
			//If Module was loaded
			if (ModuleManager.isLoaded(name)) {
				params.push(Boolean.TRUE);
				return 1;
			}
			params.push(Boolean.FALSE);
			return 1;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting one ore more strings");
	}
}
