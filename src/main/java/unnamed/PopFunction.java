/*
 * Lua-callable function that pops the top view off the navigation controller passed as its only
 * argument.
 */
package unnamed;

final class PopFunction implements Function {
    public int call(Arguments args, int numArgs) 
    {
        if (numArgs == 1) {
            NavigationController st = (NavigationController)args.get(0);
            st.popView();
            // Returns zero because nothing is pushed back to Lua.
            return 0;
        }
        else {
            throw new RuntimeException("Incorrect number of arguments, expecting view to add and optional layout hint");
        }
    }
    
}
