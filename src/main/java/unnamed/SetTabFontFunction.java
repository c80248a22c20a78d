/*
 * Script-facing function that applies a base font style to a TabController from the five arguments
 * after it: font name, style, size, cache flag and bold flag.
 */
package unnamed;

final class SetTabFontFunction implements Function {
	public int call(Arguments args, int argCount) {
		TabController instance = (TabController) args.get(0);
		// Any arguments beyond the sixth are ignored.
		if(argCount >= 6) {
			String fontName = (String) args.get(1);
			String style = (String) args.get(2);
			double size = ((Double) args.get(3)).doubleValue();
			Boolean cache = (Boolean) args.get(4);
			boolean bold = ((Boolean) args.get(5)).booleanValue();

			instance.applyBaseStyle(fontName, style, size, cache, bold);
			
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting 4 arguments: destination, fontname, size, cache");
		}
		
		return 0;
	}
}
