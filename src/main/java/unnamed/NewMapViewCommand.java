package unnamed;

/**
 * MapView.newNativeMapView(center, zoom): a map view around a Coordinate.
 */
final class NewMapViewCommand implements Function {
	public final int call(Arguments args, int numArgs) {
		if (numArgs == 2) {
			Coordinate location = (Coordinate) args.get(0);
			Double zoom = (Double) args.get(1);
			args.push(new ValueStore(location, zoom));
			return 1;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting location, zoom");
	}
}
