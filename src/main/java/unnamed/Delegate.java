package unnamed;

/**
 * A Lua closure: a function prototype, its environment and its upvalues.
 */
public final class Delegate {
	public final Prototype data;
	public LuaCallback env;
	final UpValue[] upvalues;

	public Delegate(Prototype data, LuaCallback env) {
		this.data = data;
		this.env = env;
		this.upvalues = new UpValue[data.numUpvalues];
	}
}
