/*
 * Script-facing function that loads a font through FontManager, assigns it to a TextView, then
 * clears its layout and requests a repaint.
 */
package unnamed;

final class SetTextViewFontFunction implements Function {
	public int call(Arguments args, int argCount) {
		TextView instance = (TextView) args.get(0);
		if(argCount >= 6) {
			String fontName = (String) args.get(1);
			String style = (String) args.get(2);
			double size = ((Double) args.get(3)).doubleValue();
			Boolean cache = (Boolean) args.get(4);
			boolean bold = ((Boolean) args.get(5)).booleanValue();
			
			instance.font = FontManager.instance.loadFont(fontName, style, size, cache, bold);
			// A fontColor of 0 counts as no colour; otherwise the loaded font is replaced by a
			// derivative in that colour.
			if(instance.fontColor != 0) {
				instance.font = instance.font.deriveColoredInstance(instance.fontColor);
			}
			//reset layout
			instance.layout = null;
			instance.requestRepaint2();
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting 4 arguments: destination, fontname, size, cache, bold");
		}
		
		return 0;
	}
}
