package unnamed;

/**
 * Returns whether an image with the given name is held by the image cache.
 */
final class ImageExistsFunction implements Function {
	@Override
	public final int call(Arguments parameters, int returnValues) {
		// The call must ask for exactly one value; any other count throws before the argument is
		// read.
		if (returnValues != 1) {
			throw new RuntimeException("Incorrect number of arguments, expecting  name of image");
		}
		
		String imageName = (String)parameters.get(0);
    	if (ImageCache.getImages(ImageCache.getInstance()).containsKey(imageName)) {
    		parameters.push(Boolean.TRUE);
    	} else {
    		parameters.push(Boolean.FALSE);
    	}

		// Exactly one boolean is always pushed.
		return 1;
	}
}
