/*
 * Lua-callable function that stops the media player of the tab passed as its only argument.
 */
package unnamed;

final class StopMediaCommand implements Function {
    public int call(Arguments args, int numArgs) 
    {
        if (numArgs == 1) {
            Tab tab = (Tab)args.get(0);
            // A tab with no player is accepted and nothing happens.
            if (tab.player != null)
                tab.player.stop();
            return 0;
        }
        else {
            throw new RuntimeException("Incorrect number of arguments, expecting 0 arguments");
        }
    }
    
}
