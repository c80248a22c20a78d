package unnamed;

final class SetCallbackUrlFunction implements Function {
	public final int call(Arguments args, int argCount) {
		if (argCount == 2) {
			HttpOperation op = (HttpOperation) args.get(0);
			op.callbackUrl = (String) args.get(1);
			return 0;
		}
		throw new IllegalArgumentException("Expected 1 argument: callbackUrl");
	}
}
