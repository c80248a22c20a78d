package unnamed;

/**
 * Native email client binding.
 */
public class NativeEmailClientModule extends LuaBinding
{
	// The one and ONLY single instance
	static NativeEmailClientModule instance;

	private static Class nativeClass;

	/**
	 * Registers the native email client to be used as a LuaBinding class.
	 * Adds all the needed methods and constants as well.
	 */
	public static void register()
	{
		LuaBinding.registerClass("NativeEmailClient",
				(nativeClass == null)
					? (nativeClass = loadClass("unnamed.NativeEmailClientModule"))
					: nativeClass
				);

		LuaBinding.registerMethod("open", new OpenEmailClientFunction());

		LuaBinding.registerConstant("EMAIL_FIELDS_TO", "EMAIL_FIELDS_TO");
		LuaBinding.registerConstant("EMAIL_FIELDS_SUBJECT", "EMAIL_FIELDS_SUBJECT");
		LuaBinding.registerConstant("EMAIL_FIELDS_BODY", "EMAIL_FIELDS_BODY");
		LuaBinding.registerConstant("EMAIL_FIELDS_HTML_BODY", "EMAIL_FIELDS_HTML_BODY");

		LuaBinding.commitStaticClass(instance = new NativeEmailClientModule());
	}

	/**
	 * Creates a new static native email client object.
	 */
	public NativeEmailClientModule()
	{
		super("NativeEmailClient");
	}

	/**
	 * Loads the class, and throws an Error if the class is not found.
	 */
	private static Class loadClass(String className)
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
