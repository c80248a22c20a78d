package unnamed;

public class ImageView extends View {
	private String imageUrl;
	private String resourcePath;
	private String placeholderPath;
	private DrawSurface bitmap = null;
	private int scalingMode = 0;
	private static Class cachedClass;

	public static final void registerView() {
		LuaBinding.registerClass("ImageView", cachedClass == null ? (cachedClass = loadClass("unnamed.ImageView")) : cachedClass);
		LuaBinding.registerParent("View");
		LuaBinding.registerConstant("CENTER", new Double(0.0D));
		LuaBinding.registerConstant("SCALE_ASPECT_FIT", new Double(1.0D));
		LuaBinding.registerConstant("SCALE_ASPECT_FILL", new Double(2.0D));
		LuaBinding.registerLocalProperty("image");
		LuaBinding.registerLocalProperty("scalingMode");
		LuaBinding.registerLocalProperty("placeHolder");
		LuaBinding.commitClass();
	}

	public ImageView() {
		super("ImageView");
	}
	
	protected final void paintBackground(GraphicsContext g) {
		super.paintBackground(g);
		
		if (imageUrl != null && bitmap == null) {
			if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
				final NamedValue request = new NamedValue(imageUrl, preferredWidth, preferredHeight);
				ImageCache.getInstance().loadHttpImageRequest(request);
			} else {
				ImageCache.getInstance().loadImage(null, imageUrl, Boolean.FALSE);
			}
			
			bitmap = ImageCache.getInstance().getImage(resourcePath, width, height, 0);
		}
		
		DrawSurface bitmap = this.bitmap;
		
		//If no image to draw and we have placeholder draw that
		if (bitmap == null && placeholderPath != null) {
			//Get the placeholder image
			bitmap = ImageCache.getInstance().getImage(placeholderPath, this.width, this.height, 0);
		}

		//Draw our bitmap
		if (bitmap != null && bitmap.isValid()) {
			if (scalingMode == 0) {
				//Centered without scaling
				g.drawBitmap(bitmap, ((double)this.width / 2.0D) - ((double)bitmap.getWidth() / 2.0D), ((double)this.height / 2.0D) - ((double)bitmap.getHeight() / 2.0D));
			} else {
				g.drawScaledBitmap(bitmap, 0.0D, 0.0D, this.width, this.height, (scalingMode == 2) ? 0 : 1);
			}
		}
	}

	public final void validate() {
		super.validate();
		//Reset the scaled image if it no longer matches our dimensions
		if (bitmap != null && bitmap.isValid() && ImageCache.getInstance().getBitmap(resourcePath) != null) {
			if (bitmap.getWidth() != width
			|| bitmap.getHeight() != height) {
				bitmap = null;
			}
		}
	}

	protected Object localGet(final String name) {
		if ("image" == name) {
			return imageUrl;
		}
		
		if ("scalingMode" == name) {
			return new Double((double)scalingMode);
		}
		
		return super.localGet(name);
	}
	
	protected boolean localSet(final String name, final String value) {
		if ("image" == name) {
			if (value != null && value.startsWith("http://")) {
				resourcePath = value.substring(7);
			} else if (value != null && value.startsWith("https://")) {
				resourcePath = value.substring(8);
			} else if (value != null && value.startsWith("res://")) {
				resourcePath = value.substring(6);
			} else {
				resourcePath = value;
			}
			
			//Clear the bitmap of previous image
			imageUrl = value;
			bitmap = null;
			
			requestRepaint2();
			return true;
		}
		
		if ("placeHolder" == name) {
			if (value != null && value.startsWith("res://")) {
				ImageCache.getInstance().loadImage(null, value, null);
				placeholderPath = value.substring(6);
			} else {
				throw new IllegalArgumentException("Only res:// url's allowed for placeholder");
			}
		}
		
		return super.localSet(name, value);
	}
	
	protected boolean localSet(final String name, Object value) {
		if ("image" == name) {
			if (value instanceof HttpOperation) {
				imageUrl = ImageCache.getInstance().scheduleHttpImage((HttpOperation)value, null);
				resourcePath = imageUrl;
				bitmap = null;
			}
		}
		
		return super.localSet(name, value);
	}

	protected boolean localSet(final String name, double value) {
		if ("scalingMode" == name) {
			this.scalingMode = (int)value;
			requestRepaint2();
		}
		return super.localSet(name, value);
	}

	private static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
