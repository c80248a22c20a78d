/*
 * Script function that takes one image name and pushes one Boolean, TRUE while that name is a key
 * in the manager's loading-flags map.
 */
package unnamed;

final class ImageLoadingFunction implements Function {
	public final int call(final Arguments args, int argc) {
		if (argc == 1) {
			String name = (String) args.get(0);
			boolean loading = ImageCache.getLoadingFlags(
					ImageCache.getManager()).containsKey(name);
			args.push(loading ? Boolean.TRUE : Boolean.FALSE);
			return 1;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting  name of image");
	}
}
