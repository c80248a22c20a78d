package unnamed;

/**
 * Runtime Lua Error Class
 * 
 */
public final class LuaError extends RuntimeException {
    public Object value; // Lua Error Object (usually String)
    String traceback; // where the error passed, filled by the VM
    Throwable javaError; // the Java exception this error was made from, if any
    
    /**
     * Public Constructor
     * 
     * @param obj
     */
    public LuaError(Object obj) {
        value = obj;
    }
    
	/**
	 * The message is the Lua value converted to text, so non-string error values still print.
	 */
	public String getMessage() {
		return LuaVm.toStringValue(value);
	}
}
