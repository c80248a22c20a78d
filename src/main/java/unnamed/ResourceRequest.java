package unnamed;

public final class ResourceRequest extends VarArgFunction {
	String name;
	Delegate value;
	boolean flag = false;

	public ResourceRequest(final String name, final Delegate value, final boolean flag) {
		this.name = name;
		this.value = value;
		this.flag = flag;
	}
}
