/*
 * Script-facing function that adds a labelled button to the Window given as its first argument,
 * with the button flag set to true.
 */
package unnamed;

final class AddCancelButtonFunction implements Function {
	public int call(Arguments args, int argCount) {
		if(argCount == 2) {
			Window instance = (Window) args.get(0);
			String label = (String) args.get(1);
			
			instance.addButton(label, true);
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting title");
		}
		
		return 0;
	}
}
