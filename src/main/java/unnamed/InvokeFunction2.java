package unnamed;

final class InvokeFunction2
	implements Function
{
	public final int call(final Arguments arguments, final int numArgs)
	{
			if (1==numArgs) {
				HttpOperation2 op = (HttpOperation2)arguments.get(0);
				op.cancelPendingAuthentication();
				return 0;
			}
			throw new IllegalArgumentException("Expected no arguments");
	}
}
