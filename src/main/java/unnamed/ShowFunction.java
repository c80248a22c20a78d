/*
 * Script function that shows an alert for its single Window argument, pushing no results.
 */
package unnamed;

final class ShowFunction implements Function {
	public int call(Arguments args, int argCount) {
		if(argCount == 1) {
			Window instance = (Window) args.get(0);
			
			instance.showAlert();
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting none");
		}
		
		return 0;
	}
}
