/*
 * Lua function that takes one string id and returns a new ControllerView built from it; any other
 * argument count throws.
 */
package unnamed;

final class NewControllerFunction
	implements Function
{
	public final int call(final Arguments arguments, final int numArgs)
	{
		if (numArgs == 1)
		{
			final String id = (String)arguments.get(0);
			
			ControllerView table = new ControllerView( id );
			
			arguments.push(table);
			return 1;
		} else
		{
			throw new RuntimeException("Incorrect number of arguments, expecting <dest>, <table>");
		}
	}
}
