/*
 * Exposes a Lua-visible static class named Runtime with an exit method and four read-only
 * properties that are resolved on each lookup. register must run first: it caches the class
 * object, declares the method and properties, then commits one instance as the static class.
 */
package unnamed;

public class RuntimeModule extends LuaBinding {
    
    private static volatile RuntimeModule instance;

    private static Class classRef;
    public static final void register() {
        // classRef caches the Class, so forName runs only on the first register call.
        LuaBinding.registerClass("Runtime", (classRef == null ? (classRef = loadClass("unnamed.RuntimeModule")) : classRef));
        LuaBinding.registerMethod("exit", new ExitFunction());
        LuaBinding.registerLocalProperty("OS");
        LuaBinding.registerLocalProperty("platform");
        LuaBinding.registerLocalProperty("platformVersion");
        LuaBinding.registerLocalProperty("buildType");
        LuaBinding.commitStaticClass(instance = new RuntimeModule());
    }
    
    protected RuntimeModule() { super("Runtime"); }
    
    protected Object localGet(String key) {
        // Keys are compared by identity, so only the interned string literals match; an equal
        // string built at runtime falls through to the base lookup.
        if ("platform" == key) {
            return AppContext.getPlatform().getPlatformName();
        } else if ("OS" == key) {
            return "j2me";
        } else if ("platformVersion" == key) {
            return new Double(0);
        } else if ("buildType" == key) {
            return AppContext.getInstance().getBuildType();
        }
        return super.localGet(key);
    }
    
    /** Utility method that will wrap an exception into a <code>NoClassDefFoundError</code>
     *  thrown if an attempt to load a nonexistent class is made */
    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch(final ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
}
