package unnamed;

/**
 * MapView:deselectPOI(poi).
 */
final class ArgFunction implements Function {
    public int call(Arguments args, int numArgs) {
        if (numArgs == 2) {
            ValueStore mapView = (ValueStore)args.get(0);
            PoiMarker poi = (PoiMarker)args.get(1);
            return 0;
        }
        else {
            throw new RuntimeException("Incorrect number of arguments, expecting poi");
        }
    }
}
