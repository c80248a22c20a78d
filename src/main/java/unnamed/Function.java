package unnamed;

/**
 * This interface allows an application to register its own
 * "keywords" to the Lua engine. Functions are used to
 * bridge native (java) code with Lua code, and is thus
 * the cornerstone a.k.a. the most important component in Lua.  
 */
public interface Function
{
	/**
	 * Function to call to run a function.
	 * @param arguments a stack of the parameters passed to the function;
	 * the caller can push return values onto this stack
	 * @param numArgs number of arguments passed
	 * @return number of results to return
	 */
	int call(Arguments arguments, int numArgs);
}
