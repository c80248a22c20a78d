package unnamed;

public class lk extends HttpOperation {
	private static Class cachedClass;
	
	public static void register() {
		LuaClass.registerClass("HttpDeleteOperation", cachedClass == null ? (cachedClass = loadClass("lk")) : cachedClass);
		LuaClass.registerParent("HttpGetOperation");
		LuaClass.registerMethod("new", new OpenUrlFunction2());
		LuaClass.commitClass();
	}
	
	public lk(final String name) {
		super("HttpDeleteOperation", name, null);
	}
	
	public lk(final String name, final String payload) {
		super("HttpDeleteOperation", name, payload);
	}
	
	public final String getMethod() {
		return "DELETE";
	}
	
	private static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {throw new NoClassDefFoundError(ex.getMessage());}
	}
}
