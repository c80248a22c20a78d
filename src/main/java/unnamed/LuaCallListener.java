package unnamed;

/**
 * Interface for the result of a Lua call. 
 */
public interface LuaCallListener {

    /**
     * Delivers the result of the call back to the method which issued the call. 
     * 
     * @param call the call delivering the result
     */
    void deliver(LuaCall call);
}
