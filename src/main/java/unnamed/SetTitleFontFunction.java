/*
 * Lua function that loads a title font for a navigation controller from name, style, size, cache
 * flag and bold flag, then repaints the controller.
 */
package unnamed;

final class SetTitleFontFunction implements Function 
{
    SetTitleFontFunction(){}

	public final int call(Arguments arguments, int argCount)
    {
    	NavigationController root = (NavigationController) arguments.get(0);
    	
        if(argCount != 6)
        	throw new RuntimeException("Incorrect number of arguments, expecting 5 arguments: dest, fontname, size, cache, bold");

		final String fontName = (String)arguments.get(1);
		final String style = (String)arguments.get(2);
		final double size = ((Double)arguments.get(3)).doubleValue();
		final Boolean cache = (Boolean)arguments.get(4);
		final boolean bold = ((Boolean)arguments.get(5)).booleanValue();
		
		root.titleFont = FontManager.instance.loadFont( fontName, style, size, cache, bold );
		// A title color of 0 means none is set; otherwise the loaded font is replaced by a copy in
		// that color, so the color survives a font change.
		if(root.titleFontColor != 0)
			root.titleFont = root.titleFont.deriveColoredInstance(root.titleFontColor);
		root.requestRepaint2(); //reapply font

        return 0;
    }
}
