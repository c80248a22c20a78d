package unnamed;

/**
 * Script class with static methods to store, retrieve and delete data and to check whether
 * a file exists.
 */
public class gb extends LuaClass {
    private static volatile gb instance;

    /**
     * Registers the class without instances, just a static reference.
     */
    public static final void register() {
        LuaClass.registerClass("Persistence", 
                persistenceClass == null ? (persistenceClass = loadClass("gb")) : persistenceClass);
        LuaClass.registerMethod("store", new StoreFunction());
        LuaClass.registerMethod("retrieve", new LoadApplicationFunction());
        LuaClass.registerMethod("fileExists", new FileExistsFunction());
        LuaClass.registerMethod("delete", new DeleteFunction());
        
        LuaClass.commitStaticClass(instance = new gb());
    }

    protected gb() {
        super("Persistence");
    }
    
    private static Class persistenceClass;

    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
