package unnamed;

/**
 * Accepts only the self argument and returns no values to Lua.
 */
final class ReturnZeroFunction
	implements Function
{
	public final int call(
		final Arguments arguments,
		final int numArgs)
	{
		if (numArgs == 1)
		{
			// nothing but self on the stack
			return 0;
		} else
		{
			throw new RuntimeException("Incorrect number of arguments");
		}
	}
}
