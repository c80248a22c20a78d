/*
 * Script-facing function that asks the ScrollView in the first argument to move focus from the
 * view given second.
 */
package unnamed;

final class FocusViewFunction implements Function {
	public int call(Arguments args, int argCount) {
		ScrollView instance = (ScrollView) args.get(0);
				
		if(argCount == 2) {
			View focusedView = (View) args.get(1);
			
			instance.focusFrom(focusedView);
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting viewToFocus");
		}
		
		return 0;
	}
}
