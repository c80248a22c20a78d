/*
 * Script function that starts an image load from a destination and a name, plus an optional
 * Boolean cache flag that defaults to FALSE. A fourth argument, a LuaCallback, is registered as a
 * listener for the name before loading begins. The function returns zero results.
 */
package unnamed;

final class LoadImageFunction implements Function {
	public final int call(final Arguments args, int argc) {
		if (argc == 2 || argc == 3 || argc == 4) {
			String dest = (String) args.get(0);
			String name = (String) args.get(1);
			Boolean cache = Boolean.FALSE;
			if (argc >= 3) {
				cache = (Boolean) args.get(2);
			}
			
            if (4 == argc) {
                ImageCache.addImageListener(name, (LuaCallback)args.get(3));
            }
            
			ImageCache.getManager().loadImage(dest,
					name, cache);
			return 0;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting destination and name of image to load");
	}
}
