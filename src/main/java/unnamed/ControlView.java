package unnamed;

public class ControlView extends View {
	
	/** cached class object of this view, loaded by name */
	private static Class controlClass;
	
	/* View constructor */
	protected ControlView(String name) {
		super(name);
	}

	/** Register the Control class binding with View as its parent */
	public static void registerView() {
		LuaBinding.registerClass("Control", 
			(controlClass == null ? 
				controlClass = loadClass("unnamed.ControlView") : controlClass));

		LuaBinding.registerParent("View");
		LuaBinding.commitClass();
	}
	
	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
