/*
 * Script-callable function that loads a font through FontManager, assigns it to a Label, recolors
 * it with the label's color when one is set, then refreshes the label.
 */
package unnamed;

final class SetLabelFontFunction implements Function {
    SetLabelFontFunction() {}

    public final int call(Arguments args, int nargs) {
        Label dest = (Label) args.getArgument(0);

        // Arguments are read in order: label, filename, style, size as Double, cache flag, bold;
        // any beyond the sixth are ignored.
        if (nargs >= 6) {
            String filename = (String) args.getArgument(1);
            String style = (String) args.getArgument(2);
            double size = ((Double) args.getArgument(3)).doubleValue();
            Boolean cache = (Boolean) args.getArgument(4);
            boolean bold = ((Boolean) args.getArgument(5)).booleanValue();

            dest.font = FontManager.instance.loadFont(filename, style, size,
                    cache, bold);
            // A color of 0 counts as unset and keeps the loaded font as is.
            if (dest.color != 0) {
                dest.font = dest.font.deriveColoredInstance(dest.color);
            }
            dest.refresh();
            return 0;
        } else {
            throw new RuntimeException(
                    "Incorrect number of arguments, expecting 5 arguments: destination, fontname, size, cache, bold");
        }
    }
}
