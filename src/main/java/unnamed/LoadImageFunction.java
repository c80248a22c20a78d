package unnamed;

final class LoadImageFunction implements unnamed.Function {
	public final int call(final unnamed.Arguments args, int argc) {
		if (argc == 2 || argc == 3 || argc == 4) {
			java.lang.String dest = ((java.lang.String) args.get(0));
			java.lang.String arg1 = ((java.lang.String) args.get(1));
			Object arg2 = Boolean.FALSE;
			if (argc >= 3) {
				arg2 = ((java.lang.Boolean) args.get(2));
			}
			
            if (4 == argc) {
                ImageCache.addImageListener(arg1, (unnamed.LuaCallback)args.get(3));
            }
            
			ImageCache.getManager().loadImage(dest,
					arg1, (java.lang.Boolean) arg2);
			return 0;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting destination and name of image to load");
	}
}
