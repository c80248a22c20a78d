package unnamed;

// FontManager.loadFont(source, charset, height, cache[, bold]): loads (or starts loading) a font, returns it
final class LoadFontFunction implements Function {
	public final int call(Arguments frame, int argCount) {
		if (argCount >= 4) {
			boolean bold = false;
			if (argCount >= 5) {
				bold = ((Boolean) frame.getArg(4)).booleanValue();
			}
			frame.push(FontManager.instance.loadFont((String) frame.getArg(0), (String) frame.getArg(1),
					((Double) frame.getArg(2)).doubleValue(), (Boolean) frame.getArg(3), bold));
			return 1;
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting source, charset, size, cache, optional bold");
		}
	}
}
