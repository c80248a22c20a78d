package unnamed;

final class SetConsumerKeysFunction implements Function {
	public final int call(Arguments args, int argCount) {
		if (argCount == 3) {
			HttpOperation op = (HttpOperation) args.get(0);
			op.consumerKey = (String) args.get(1);
			op.consumerSecret = (String) args.get(2);
			return 0;
		}
		throw new IllegalArgumentException("Expected 2 arguments: consumerKey, consumerSecret");
	}
}
