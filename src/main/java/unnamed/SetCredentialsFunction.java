package unnamed;

/**
 * HttpOperation "setCredentials": answers the operation's own authentication handler
 * and wakes the request waiting in HttpOperation.authenticate().
 */
final class SetCredentialsFunction implements Function {
	public final int call(Arguments args, int argCount) {
		if (argCount == 3) {
			HttpOperation op = (HttpOperation) args.get(0);
			synchronized (op.lock) {
				op.tokenKey = (String) args.get(1);
				op.tokenSecret = (String) args.get(2);
				op.authPending = false;
				op.lock.notify();
			}
			return 0;
		}
		throw new IllegalArgumentException("Expected 2 arguments: username, password");
	}
}
