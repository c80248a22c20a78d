package unnamed;

public final class ResourceRequest extends VarArgFunction {
	String name;
	LuaValue value;
	boolean flag = false;

	public ResourceRequest(final String name, final LuaValue value, final boolean flag) {
		this.name = name;
		this.value = value;
		this.flag = flag;
	}
}
