package unnamed;

/**
 * This models a HTTP GET.
 *
 */
public class HttpGetOperation extends HttpOperation {
	
	public HttpGetOperation(String url) {
		super("HttpGetOperation");
		this.url = url;
	}

	public HttpGetOperation(String url, String connName) {
		super("HttpGetOperation");
		if (connName == null) {
			throw new IllegalArgumentException("Server not configured " + connName);
		}
		String prefix = (String) HttpAuthClient.servers.get(connName);
		this.url = prefix + url;
	}

	/**
	 * allows subclasses to override the constructor to send different operations
	 */
	protected HttpGetOperation(String operation, String url, String connName) {
		super(operation);
		if (connName != null) {
			String prefix = (String) HttpAuthClient.servers.get(connName);
			this.url = prefix + url;	
		} else {
			this.url = url;
		}		
	}
	
	public String getOperationName() {
		return "GET";
	}

	private static Class operationClass;
	
	public static void register() {
		LuaBinding.registerClass("HttpGetOperation", operationClass == null ? (operationClass = classForName("unnamed.HttpGetOperation")) : operationClass);
		LuaBinding.registerParent("HttpOperation");
		LuaBinding.registerMethod("new", new NewHttpGetOperationFunction());
		LuaBinding.commitClass();
	}

	private static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
