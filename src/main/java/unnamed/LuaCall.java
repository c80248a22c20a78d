package unnamed;

/**
 * A Lua call event: target, closure and the arguments to pass
 *
 */
public final class LuaCall extends Event {
	//the target to was intended to receive this event
	LuaCallback target;
	//the closure to run for this event
	Delegate closure;
	//arguments to pass to caller (target)
	Object[] args;
	//result of a dispatch
	LuaCallListener result = null;
	

	/**
	 * 
	 * @param target
	 * @param closure
	 * @param args
	 */
	public LuaCall(LuaCallback target, Delegate closure, Object[] args) {
		this.target = target;
		this.closure = closure;
		this.args = args;
	}

	/**
	 * 
	 * @param target
	 * @param closure
	 */
	public LuaCall(LuaCallback target, Delegate closure) {
		// A null args array means the call passes no arguments.
		this.target = target;
		this.closure = closure;
		this.args = null;
	}

	/**
	 * 
	 * @param target
	 * @param closure
	 * @param arg
	 */
	public LuaCall(LuaCallback target, Delegate closure, Object arg) {
		this.target = target;
		this.closure = closure;
		// A single argument is wrapped in a one-element array; a null arg still gives one element.
		this.args = new Object[]{arg};
	}
}
