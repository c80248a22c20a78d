/*
 * Replaces FontManager's default font with one loaded from the given name, file, size and cache
 * flag. An optional fifth argument sets bold and an optional sixth sets the color.
 */
package unnamed;

final class SetDefaultFontFunction implements Function {
    public final int call(Arguments frame, int argCount) {
        if (argCount >= 4) {
            String fontName = (String)frame.getArg(0);
            String file = (String)frame.getArg(1);
            double size = ((Double)frame.getArg(2)).doubleValue();
            Boolean cachable = (Boolean)frame.getArg(3);
            boolean bold = false;
            if (argCount >= 5) {
                bold = ((Boolean)frame.getArg(4)).booleanValue();
            }

            int color = 0;
            if (argCount >= 6) {
                // The color arrives as a Double and intValue truncates it, e.g. 255.9 becomes 255.
                color = ((Double)frame.getArg(5)).intValue();
            }

            FontManager fm = FontManager.instance;
            fm.defaultFont = fm.loadFont(fontName, file, size, cachable, bold);
            // Zero is also the default, so a color of 0 keeps the loaded font instead of deriving
            // a colored instance.
            if (color != 0) {
                fm.defaultFont = fm.defaultFont.deriveColoredInstance(color);
            }

            return 0;
        } else {
            throw new RuntimeException("Incorrect number of arguments, expecting 3 or 4 arguments: fontname, size, cache, optional color");
        }
    }
}
