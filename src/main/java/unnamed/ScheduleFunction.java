/*
 * Script-facing function that starts a named timer running a Lua callback after a timeout,
 * optionally repeating.
 */
package unnamed;

final class ScheduleFunction implements Function {
	public int call(Arguments args, int argCount) {
		if(argCount == 3 || argCount == 4) {
			LuaCallback callback = (LuaCallback) args.get(0);
			String timerName = (String) args.get(1);
			// Script numbers arrive as Double, and longValue truncates them, so 1500.9 becomes
			// 1500 ms.
			long timeoutInMs = ((Double) args.get(2)).longValue();
			boolean repeat = false;
			
			// Without a fourth argument the timer fires only once.
			if(argCount == 4) {
				repeat = ((Boolean) args.get(3)).booleanValue();
			}
			
			//Creates and schedules the timer
			Timer.instance.startTimer(timerName, callback, timeoutInMs, repeat);
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting: callback, id, timeout, [repeatable]");
		}
		
		return 0;
	}
}
