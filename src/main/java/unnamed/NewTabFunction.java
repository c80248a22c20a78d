/*
 * Script function that builds a Tab from a number and two callbacks and pushes it as its single
 * result.
 */
package unnamed;

final class NewTabFunction implements Function {
	public final int call(final Arguments params, final int argCount) {
		if (argCount == 3) {
			// The number arrives as a Double and is truncated, so 2.0 becomes 2.
			final int nrTab = ((Double)params.get(0)).intValue();
			final LuaCallback luaCallback = (LuaCallback)params.get(1);
			final LuaCallback luaCallback2 = (LuaCallback)params.get(2);
			
			params.push(new Tab(nrTab, luaCallback, luaCallback2));
			return 1;
		}
		
		throw new RuntimeException("Incorrect number of arguments, expecting 3 arguments");
	}
}
