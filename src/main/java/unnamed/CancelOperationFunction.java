/*
 * Script-facing function that cancels the HttpOperation passed as its only argument; any other
 * argument count throws.
 */
package unnamed;

final class CancelOperationFunction implements Function {
	public int call(Arguments args, int argCount) {
		if(argCount == 1) {
			HttpOperation instance = (HttpOperation) args.get(0);
			
			instance.cancel();
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting: none");
		}
		
		return 0;
	}
}
