package unnamed;

final class ImageLoadingFunction implements unnamed.Function {
	public final int call(final unnamed.Arguments args, int argc) {
		if (argc == 1) {
			java.lang.String arg0 = (java.lang.String)((java.lang.String)args.get(0));
			Object result = null;
			boolean test = false;
			test = ImageCache.getLoadingFlags(
					ImageCache.getManager()).containsKey(arg0);
			java.lang.Boolean ret = null;
			if (test) {
				ret = java.lang.Boolean.TRUE;
			} else {
				ret = java.lang.Boolean.FALSE;
			}
			result = ret;
			
			args.push(result);
			return 1;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting  name of image");
	}
}
