/*
 * Lua function taking only the operation itself as self; it cancels that operation's pending
 * authentication and returns nothing.
 */
package unnamed;

final class CancelOperationAuthenticationFunction
	implements Function
{
	public final int call(final Arguments arguments, final int numArgs)
	{
			if (1==numArgs) {
				HttpOperation op = (HttpOperation)arguments.get(0);
				op.cancelPendingAuthentication();
				return 0;
			}
			throw new IllegalArgumentException("Expected no arguments");
	}
}
