/*
 * Script-facing constructor that builds an HttpDeleteOperation from a URL, optionally with a
 * second server string, and pushes it as the result.
 */
package unnamed;

final class NewHttpDeleteOperationFunction implements Function {
	public int call(Arguments args, int argCount) {
		if (1 == argCount) {
			String url = (String) args.get(0);
			args.add(new HttpDeleteOperation(url));
		} else if (2 == argCount) {
			String url = (String) args.get(0);
			String server = (String) args.get(1);
			
			args.add(new HttpDeleteOperation(url, server));
		} else {
			throw new RuntimeException("Incorrect number of arguments, expected: url, [config]");
		}
		
		// One result value, the new operation, was added to args.
		return 1;
	}
}
