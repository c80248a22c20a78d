package unnamed;

final class AddPoiFunction implements unnamed.Function {
    public final int call(final unnamed.Arguments args, int argc) {
        if (argc == 2) {
            final unnamed.ValueStore arg0 = ((unnamed.ValueStore) args.get(0));
            final unnamed.PoiMarker arg1 = ((unnamed.PoiMarker) args.get(1));

            Object[] bound = new Object[] { arg1 };
            // no return value
            // Nothing to push
            return 0;
        }
        throw new RuntimeException("Incorrect number of arguments, expecting only 'self'");
    }
}
