/*
 * Lua-callable function that pushes the screen's root layer as its single result.
 */
package unnamed;

final class RootViewFunction implements Function {
    public int call(Arguments args, int numArgs) 
    {
        if (numArgs == 0) {
            args.push(Screen.getRootLayer());
            // The count of one matches the single value pushed just above.
            return 1;
        }
        else {
            throw new RuntimeException("Incorrect number of arguments, expecting none");
        }
    }
}
