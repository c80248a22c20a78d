/*
 * Script binding whose instances take their behaviour from a loaded script module. attachModule
 * looks up the module's global table, makes the table its own metatable with __index pointing at
 * the ModelController global, and sets this object's __index to that table. Lookups therefore go
 * from the instance to the module, then to ModelController. Listeners added through addListener
 * are called by notifyListeners.
 */
package unnamed;

public class ModelController extends LuaBinding implements StringListener {

	/**
	 * Set only by attachModule and read through the isLoaded property.
	 */
	private boolean loaded = false;
	PreallocatedVector listeners = null;

	public static void registerModelController()
	{
		registerClass("ModelController", ModelController.class);
		registerMethod("newModel", new NewModelFunction());
		registerMethod("addListener", new AddListenerFunction());
		registerMethod("removeListener", new RemoveListenerFunction());
		registerMethod("callListeners", new CallListenersFunction());
		registerLocalProperty("isLoaded");
		commitClass();
		return;
	}
	
	protected ModelController(String className)
	{
		super("ModelController");
		// The module must already be loaded when the constructor runs; otherwise construction
		// fails.
		if (ModuleManager.isLoaded(className))
		{
			attachModule(className, "ModelController");
		}
		else
		{
			throw new RuntimeException("Module not loaded yet");
		}
	}

	private void attachModule(String className, String parent)
	{
		Object rawget;
		// The global must be a LuaCallback; anything else, including an absent global, throws with
		// both names in the message.
		if (!((rawget = vm.getGlobals().rawget(className)) instanceof LuaCallback))
		{
			throw new IllegalArgumentException((new StringBuffer()).append("Module name incorrect ? ").append(className).append(", parent: ").append(parent).toString());
		}
		LuaCallback table = (LuaCallback) rawget;
		Object rawget2 = vm.getGlobals().rawget(parent);
		table.setMetatable(table);
		table.rawset("__index", rawget2);
		this.className = className;
		rawset("__index", table);
		loaded = true;
	}

	/**
	 * Attaches the module named by the received string, with ModelController as its parent.
	 */
	public final void onValue(String value)
	{
		attachModule(value, "ModelController");
	}

	protected Object localGet(String name)
	{
		if ("isLoaded" == name)
		{
			return (loaded ? Boolean.TRUE : Boolean.FALSE);
		} else
		{
			return super.localGet(name);
		}
	}

	protected final void notifyListeners(String event, Object[] data)
	{
		if (listeners != null)
		{
			int size = listeners.size();
			// The size is read once, so a listener added during a notification is not called in
			// that pass.
			for (int i = 0; i < size; i++)
			{
				runMethodOnObject((LuaCallback) listeners.elementAt(i), event, data);
			}

		}
	}

	protected boolean localSet(String name, boolean value)
	{
		return false;
	}

	protected boolean localSet(String name, double value)
	{
		return false;
	}

	protected boolean localSet(String name, String value)
	{
		return false;
	}

	protected boolean localSet(String name, Delegate delegate)
	{
		return false;
	}

	protected boolean localSet(String name, Object value)
	{
		return false;
	}
}
