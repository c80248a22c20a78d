package unnamed;

/*
 * ModuleManager.updateModule(destination, modulename [, listener]): fetches a new version of a module from the
 * server and only stores it in the cache (it runs at the next load).
 */
final class UpdateModuleFunction implements Function {

	public final int call(Arguments args, int count) {
		if ((2 != count) && (3 != count)) {
			throw new RuntimeException("Incorrect number of arguments, expecting string destination, string modulename and optional callback");
		}
		String destination = (String)args.get(0);
		String moduleName = (String)args.get(1);
		if (3 == count) {
			ModuleManager.addLoadListener(moduleName, (LuaCallback)args.get(2));
		}
		ModuleManager.loadOrQueue(destination, moduleName, Boolean.TRUE, true);
		return 0;
	}
}
