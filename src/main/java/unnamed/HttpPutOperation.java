/*
 * Lua-registered HTTP operation that inherits all behaviour from HttpPostOperation but reports PUT
 * as its method name.
 */
package unnamed;

public class HttpPutOperation extends HttpPostOperation
{

	public static void register() {
		
		if ( registeredClass == null ) {
			registeredClass = loadClass("unnamed.HttpPutOperation"); 
		}	
		
		LuaBinding.registerClass("HttpPutOperation", registeredClass);

		LuaBinding.registerParent("HttpPostOperation");
		LuaBinding.registerMethod("new", new NewHttpPutOperationFunction());
		LuaBinding.commitClass();
	}
	
	public HttpPutOperation(String url) {
		super("HttpPutOperation",url,null);
	}
	
	public HttpPutOperation(String url, String server) {
		super("HttpPutOperation",url,server);
	}
	
	public final String getOperationName() {
		return "PUT";
	}
	
	
	private static Class registeredClass;
	
	/**
	 * Turns a missing class into a NoClassDefFoundError, an unchecked error, so register needs no
	 * throws clause; register caches the result and loads the class once.
	 */
	private static Class loadClass( final String name )
	{
		try
		{
			return Class.forName( name );
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
