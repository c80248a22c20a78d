package unnamed;

/**
 * Platform/Native Module
 * Bridges Platform Operations/APIs with the scripting language
 * 
 */
public class PlatformModule extends LuaBinding {
  //single instance of this module
  private static volatile PlatformModule instance;
  
  /**
   * Protected Constructor
   */
  protected PlatformModule() {
    super("Platform");
  }
  
	/**
	 * Class registered with the VM
	 */
	private static Class moduleClass; 
	
	
	/**
	 * Register all commands with VM
	 */
	public static final void register() {
		// Exposes openUrl and callPhoneNumber as static methods of the Lua class "Platform"; each
		// call commits a new instance.
		Class clazz;
		if(moduleClass == null) {
			moduleClass = loadClass("unnamed.PlatformModule");
		}
		clazz = moduleClass;
		
		//register class
		LuaBinding.registerClass("Platform", clazz);

		//register its static methods
		LuaBinding.registerMethod("openUrl", new OpenUrlFunction());
		LuaBinding.registerMethod("callPhoneNumber", new CallPhoneFunction());

		instance = new PlatformModule();
		LuaBinding.commitStaticClass(instance);
	}
  
	/**
	 * Loads class, if not available, throws NoClassDefFoundError
	 * @param className
	 * @return
	 */
	private static Class loadClass(String className) {
		// Turns ClassNotFoundException into NoClassDefFoundError, so callers handle no checked
		// exception.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
	
}
