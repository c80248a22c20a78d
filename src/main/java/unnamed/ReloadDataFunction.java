package unnamed;

final class ReloadDataFunction implements Function {
	public final int call(final Arguments params, final int argCount) {
		if (argCount == 1) {
			final ObjectStore task = (ObjectStore)params.get(0);
			//If no task is pending
			if (!task.pending) {
				//Set pending task and schedule it on the timer
				task.pending = true;
				EventQueue.getInstance().schedule(task);
			}
			return 0;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting 'self'");
	}
}
