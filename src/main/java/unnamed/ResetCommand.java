/*
 * Lua-callable function that takes no arguments and triggers the shared reset manager's reset.
 */
package unnamed;

final class ResetCommand implements Function {
    public int call(Arguments args, int numArgs) 
    {
        if (numArgs == 0) {
            ResetManager.getInstance().reset();
            // Zero results are pushed back to the caller.
            return 0;
        }
        else {
            throw new RuntimeException("Incorrect number of arguments, expecting no arguments");
        }
    }
    
}
