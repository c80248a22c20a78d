package unnamed;

public class HttpDeleteOperation extends HttpGetOperation {
	private static Class cachedClass;
	
	public static void register() {
		LuaBinding.registerClass("HttpDeleteOperation", cachedClass == null ? (cachedClass = loadClass("unnamed.HttpDeleteOperation")) : cachedClass);
		LuaBinding.registerParent("HttpGetOperation");
		LuaBinding.registerMethod("new", new NewHttpDeleteOperationFunction());
		LuaBinding.commitClass();
	}
	
	public HttpDeleteOperation(final String url) {
		super("HttpDeleteOperation", url, null);
	}
	
	public HttpDeleteOperation(final String url, final String server) {
		super("HttpDeleteOperation", url, server);
	}
	
	public final String getOperationName() {
		return "DELETE";
	}
	
	private static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {throw new NoClassDefFoundError(ex.getMessage());}
	}
}
