package unnamed;

/**
 * POI.new(): a new point of interest.
 */
final class CreateObjectFunction implements Function {
	public final int call(Arguments args, int numArgs) {
		if (numArgs == 0) {
			args.push(new PoiMarker());
			return 1;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting none");
	}
}
