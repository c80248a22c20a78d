package unnamed;

final class SetDefaultFontFunction implements Function {
    public final int call(Arguments frame, int argCount) {
        if (argCount >= 4) {
            String fontName = (String)frame.getArg(0);
            String file = (String)frame.getArg(1);
            double size = ((Double)frame.getArg(2)).doubleValue();
            Boolean cachable = (Boolean)frame.getArg(3);
            boolean underline = false;
            if (argCount >= 5) {
                underline = ((Boolean)frame.getArg(4)).booleanValue();
            }

            int color = 0;
            if (argCount >= 6) {
                color = ((Double)frame.getArg(5)).intValue();
            }

            FontManager fm = FontManager.instance;
            int fColor = color;
            boolean underline2 = underline;
            Boolean cachable2 = cachable;
            double size2 = size;
            String file2 = file;
            String name = fontName;
            FontManager fm2 = fm;
            fm.defaultFont = fm2.loadFont(name, file2, size2, cachable2, underline2);
            if (fColor != 0) {
                fm2.defaultFont = fm2.defaultFont.deriveColoredInstance(fColor);
            }

            return 0;
        } else {
            throw new RuntimeException("Incorrect number of arguments, expecting 3 or 4 arguments: fontname, size, cache, optional color");
        }
    }
}
