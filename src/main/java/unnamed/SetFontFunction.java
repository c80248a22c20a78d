/*
 * Applies a font to the Button in the first argument, reading name, style, a Double size, a
 * Boolean cache flag and a Boolean bold flag from arguments 1 to 5. It needs at least six
 * arguments.
 */
package unnamed;

final class SetFontFunction
  implements Function
{
  public final int call(Arguments args, int nargs)
  {
    Button button = (Button)args.get(0);

    if (nargs >= 6) {
      String name = (String)args.get(1);
      String style = (String)args.get(2);
      double size = ((Double)args.get(3)).doubleValue();

      Boolean cache = (Boolean)args.get(4);
      boolean bold = ((Boolean)args.get(5)).booleanValue();

      button.applyFont(name, style, size, cache, bold);

      return 0;
    }

    throw new RuntimeException("Incorrect number of arguments, expecting 5 arguments: dest, fontname, size, cache, bold");
  }
}
