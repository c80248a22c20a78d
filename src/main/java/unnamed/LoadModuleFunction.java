package unnamed;

/**
 * Script function that calls ModuleManager.loadModule with a destination, a module name and a
 * cache flag. It pushes the boolean result as its single return value; counts other than 3 or 4
 * throw.
 */
final class LoadModuleFunction implements Function {
	
    public final int call(Arguments args, int count) {
        if ((3 != count) && (4 != count)) {
            throw new RuntimeException("Incorrect number of arguments, expecting string destination, string modulename, boolean cache, and optional callback");
        }
        String destination = (String)args.get(0);
        String moduleName = (String)args.get(1);
        Boolean cache = (Boolean)args.get(2);
        // The optional fourth argument is registered as a load listener before loading starts.
        if (4 == count) {
            ModuleManager.addLoadListener(moduleName, (LuaCallback)args.get(3));
        }
        if (ModuleManager.loadModule(destination, moduleName, cache)) {
            args.push(Boolean.TRUE);
        } else {
            args.push(Boolean.FALSE);
        }
        return 1;
    }
}
