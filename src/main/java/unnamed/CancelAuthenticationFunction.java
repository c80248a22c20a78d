package unnamed;

final class CancelAuthenticationFunction implements Function {
	public final int call(Arguments args, int argCount) {
		if (argCount == 0) {
			HttpAuthClient.cancelPending(HttpAuthClient.getSharedInstance());
			return 0;
		}
		throw new IllegalArgumentException("Expected no arguments");
	}
}
