/*
 * Lua function that dismisses the on-screen keyboard for a text view and then schedules a render
 * of that view on the event queue with a delay of 300.
 */
package unnamed;

final class HideTextViewKeyboardFunction implements Function 
{
    HideTextViewKeyboardFunction(){}

	public final int call(Arguments arguments, int argCount)
    {
        // Only exactly one argument, the text view, is accepted.
        if(argCount != 1)
        	throw new RuntimeException("Incorrect number of arguments, expecting 4 arguments: destination, fontname, size, cache");

    	final TextView root = (TextView) arguments.get(0);

        KeyboardManager.instance.dismiss();
        
        
        // delayed until the keyboard has been dismissed
        EventQueue.getInstance().schedule(new RenderTask(root), 300);

        return 0;
    }

	
}
