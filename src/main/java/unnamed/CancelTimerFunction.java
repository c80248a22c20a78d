package unnamed;

/** Timer "cancelTimer": Timer.cancelTimer(id) */
final class CancelTimerFunction implements Function {
	public final int call(Arguments args, int argc) {
		if (argc == 1) {
			Timer.instance.cancelTimer((String)args.get(0));
			return 0;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting: id");
	}
}
