/*
 * Script function that expects two arguments, casts them to a ValueStore and a PoiMarker, and
 * returns zero results; any other argument count throws.
 */
package unnamed;

final class AddPoiFunction implements Function {
    public final int call(final Arguments args, int argc) {
        if (argc == 2) {
            final ValueStore mapView = (ValueStore) args.get(0);
            final PoiMarker poi = (PoiMarker) args.get(1);

            return 0;
        }
        throw new RuntimeException("Incorrect number of arguments, expecting only 'self'");
    }
}
