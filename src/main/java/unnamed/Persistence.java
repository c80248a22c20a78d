package unnamed;

/**
 * Script class with static methods to store, retrieve and delete data and to check whether
 * a file exists.
 */
public class Persistence extends LuaBinding {
    private static volatile Persistence instance;

    /**
     * Registers the class without instances, just a static reference.
     */
    public static final void register() {
        LuaBinding.registerClass("Persistence", 
                persistenceClass == null ? (persistenceClass = loadClass("unnamed.Persistence")) : persistenceClass);
        LuaBinding.registerMethod("store", new StoreFunction());
        LuaBinding.registerMethod("retrieve", new RetrieveFunction());
        LuaBinding.registerMethod("fileExists", new FileExistsFunction());
        LuaBinding.registerMethod("delete", new DeleteFunction());
        
        LuaBinding.commitStaticClass(instance = new Persistence());
    }

    protected Persistence() {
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
