package unnamed;

/** Timer "getTimezoneOffsetAt": Timer.getTimezoneOffsetAt(utcSeconds) returns the local time offset then */
final class LocalTimeOffsetFunction implements Function {
	public final int call(Arguments args, int argc) {
		if (argc == 1) {
			int utc = ((Double)args.get(0)).intValue();
			args.push(new Double(AppContext.getInstance().getDevice().getLocalTimeOffsetAtUTCTime(utc)));
			return 1;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting: UTC time");
	}
}
