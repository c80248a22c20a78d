/*
 * Takes a ControllerView followed by label, id and callback, in that order, and registers the menu
 * entry with addContextualMenu, which takes id first; any count other than four throws.
 */
package unnamed;

final class AddContextualMenuFunction implements Function {
    public final int call(Arguments frame, int argCount) {
        ControllerView view = (ControllerView)frame.getArg(0);
        if (argCount == 4) {
            String label = (String)frame.getArg(1);
            String id = (String)frame.getArg(2);
            LuaCallback callback = (LuaCallback)frame.getArg(3);
            view.addContextualMenu(id, callback, label);
            return 0;
        } else {
            throw new RuntimeException("Incorrect number of arguments, expecting 3 arguments: id, label, callback");
        }
    }
}
