/*
 * Lua global import: reports whether a named class exists under a fixed custom package.
 */
package unnamed;

public final class ImportFunction
	implements Function
{
	private static String customPackage = "com.jallador.m2active.client.custom";	
	
	
	public final int call(final Arguments arguments, final int numArgs)
	{
		if (numArgs == 1)
		{
			Boolean result = Boolean.FALSE;
			final String customControlName = (String) arguments.get(0);
			try {
				// Class.forName also initializes the class, running its static initializer. A
				// missing class is logged and reported as false, and either way one Boolean is
				// pushed as the single result.
				Class.forName(customPackage+ "." + customControlName);
				result = Boolean.TRUE;
			} catch (ClassNotFoundException e) {
				System.out.println("Class not found: " + customPackage + "." + customControlName);
				e.printStackTrace();
			}
			
			arguments.push(result);
			return 1;
		} else
		{
			throw new RuntimeException("Incorrect number of arguments, expecting name of custom control");
		}
	}
}
