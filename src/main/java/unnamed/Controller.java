package unnamed;

/**
 * Lua class "Controller": an input controller that KeyboardManager is bound to. When KeyboardManager is given
 * another controller, the old one is detached, which calls its Lua method "detach" if it has one.
 */
public class Controller extends LuaBinding {
	public static void register() {
		LuaBinding.registerClass("Controller", Controller.class);
		LuaBinding.commitClass();
	}

	public Controller() {
		super("Controller");
	}

	public void detach() {
		runMethodOnObject(this, "detach", null);
	}
}
