package unnamed;

/**
 * A Lua call event: target, owner and the arguments to pass
 *
 */
public final class LuaCall extends Event {
	//the target to was intended to receive this event
	LuaCallback target;
	//the owner to dispatch this event
	Delegate state;
	//arguments to pass to caller (target)
	Object[] args;
	//result of a dispatch
	LuaCallListener result = null;
	

	/**
	 * 
	 * @param target
	 * @param owner
	 * @param args
	 */
	public LuaCall(LuaCallback target, Delegate owner, Object[] args) {
		this.target = target;
		this.state = owner;
		this.args = args;
	}

	/**
	 * 
	 * @param target
	 * @param owner
	 */
	public LuaCall(LuaCallback target, Delegate owner) {
		this.target = target;
		this.state = owner;
		this.args = null;
	}

	/**
	 * 
	 * @param target
	 * @param owner
	 * @param arg
	 */
	public LuaCall(LuaCallback target, Delegate owner, Object arg) {
		this.target = target;
		this.state = owner;
		this.args = new Object[]{arg};
	}
}
