/*
 * Builds an HttpPutOperation and pushes it onto args as the single result.
 */
package unnamed;

final class NewHttpPutOperationFunction implements Function {

	public final int call(Arguments args, int expectedResults) {
		
		// expectedResults selects the form: 1 reads only the url, 2 also reads config, and any
		// other count throws.
		if (1 == expectedResults) {
			final String url = (String)args.get(0);
			args.push(new HttpPutOperation(url));
			return 1;
		} else if (2 == expectedResults) {
			final String url = (String)args.get(0);
			final String config = (String)args.get(1);
			args.push(new HttpPutOperation(url, config));
			return 1;
		} else {
			throw new RuntimeException("Incorrect number of arguments, expected: url, [config]");
		}
	}

}
