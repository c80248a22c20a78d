package unnamed;

/**
 * Lua-callable function that applies font settings to the button passed first, from five further
 * arguments.
 */
final class SetFontCommand implements Function {
    public int call(Arguments args, int numArgs) 
    {
        Button txt = (Button)args.get(0);
        if (numArgs < 6) {
            throw new RuntimeException("Incorrect number of arguments, expecting 5 arguments: dest, fontname, size, cache, bold");
        }
        // The size must arrive as a Double, and the last flag is unboxed, so a null there throws
        // NullPointerException.
        txt.applyFont((String)args.get(1), (String)args.get(2), 
                      ((Double)args.get(3)).doubleValue(), 
                      (Boolean)args.get(4), 
                      ((Boolean)args.get(5)).booleanValue());
        return 0;
    }
}
