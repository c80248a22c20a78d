/*
 * Lua function that takes a controller view and a menu id and removes that contextual menu from
 * the view.
 */
package unnamed;

final class RemoveContextualMenuFunction implements Function 
{
    RemoveContextualMenuFunction(){}

	public final int call(Arguments arguments, int argCount)
    {
    	// The first argument is cast before the count is checked, so a wrong type fails with a
    	// cast error rather than the count message.
    	final ControllerView root = (ControllerView) arguments.get(0);
    	
        if(argCount != 2)
        	throw new RuntimeException("Incorrect number of arguments, expecting 3 arguments: id, label, callback");

		final String uid = (String)arguments.get(1);
		
		root.removeContextualMenu(uid);
		
				
        return 0;
    }

	
}
