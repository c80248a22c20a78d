/*
 * Lua-visible static object that shows and hides an on-screen keyboard held in a ControllerView.
 * Scripts set keyboardController. applyConstraint passes a keyboard type to that view and, on
 * first use, adds it to the overlay layer by animating a change of layout manager. dismiss
 * animates the layer back and schedules a ResetTask. keyboardShown records whether the keyboard
 * was shown.
 */
package unnamed;

public class KeyboardManager
	extends LuaBinding
{

	static KeyboardManager instance;

	public static void register()
	{
		if ( registeredClass == null )
		{
			registeredClass = loadClass( "unnamed.KeyboardManager" );
		}
		
		LuaBinding.registerClass( "KeyboardManager", registeredClass );
		LuaBinding.registerConstant( "KEYBOARD_NORMAL", new Double( 1.0 ) );
		LuaBinding.registerConstant( "KEYBOARD_EMAIL", new Double( 2.0 ) );
		LuaBinding.registerConstant( "KEYBOARD_URL", new Double( 3.0 ) );
		LuaBinding.registerConstant( "KEYBOARD_PHONE", new Double( 4.0 ) );
		LuaBinding.registerLocalProperty( "keyboardController" );
		LuaBinding.registerMethod( "sendKey", new SendKeyFunction() );		
				
		// The platform may supply its own manager; only without one is a plain instance created.
		// Whichever is used becomes the static object exposed to Lua.
		instance = AppContext.getInstance().getKeyboardManager();
	
		if ( instance == null )
		{
			instance = new KeyboardManager();
		}
		LuaBinding.commitStaticClass( instance );
	}

	private Controller controller = null;
	private int constraint = 0;
	protected boolean keyboardShown = false;
	private ControllerView controllerView;
	
	/**
	 * Constructor.
	 */
	public KeyboardManager()
	{
		super("KeyboardManager");
	}

	protected final void setController( final Controller controller )
	{
		// the current controller is detached only when it is
		// replaced by a different, non-null controller
		if ( controller == null
			|| this.controller == null
			|| controller == this.controller )
		{
			this.controller = controller;
		}
		else 
		{
			// Remove the controller. 
			this.controller.detach();
			this.controller = controller;
		}
	}
	
	protected boolean localSet(String name, Object val)
	{
		// Only keyboardController is handled, and its view is loaded at once; any other name
		// returns false without consulting the parent.
		if ("keyboardController" == name)
		{
			if (val instanceof ControllerView)
			{
				controllerView = (ControllerView) val;
				controllerView.ensureViewLoaded();
				return true;
			}
			else
			{
				throw new RuntimeException("keyboardController must be a ControllerView");
			}
		}else
			return false;
	}
	
	public final void applyConstraint( final int constraint )
	{
		// Without pointer support or a controller view the call is ignored and the constraint is
		// not stored.
		if ( AppContext.getInstance().getScreen().hasPointerSupport()
			&& controllerView != null )
		{
			this.constraint = constraint;
			runMethodOnObject(controllerView, "setConstraint", new Double(constraint) );

			// The first show adds the view under edge layout and validates. It then sets a 300
			// delay, switches to border layout and validates again, so committing animates the
			// move between the two layouts.
			if ( !keyboardShown )
			{
				View layer = Screen.getOverlayLayer();
				
				layer.layoutManager = LayoutManagers.edgeLayout;
				controllerView.layoutHint = 2;
				layer.addSubView( controllerView );
				
				Screen.getOverlayLayer().validate();
			
				Animator.setDelay( 300 );
				layer.layoutManager = LayoutManagers.borderLayout;
				Screen.getOverlayLayer().validate();
				Animator.getInstance().commitAnimations();
				
				keyboardShown = true;
			}						
			
		}
		
	}
	
	public final void dismiss()
	{
		if ( keyboardShown)
		{
			View layer = Screen.getOverlayLayer();	
			Animator.setDelay( 300);
			layer.layoutManager = LayoutManagers.edgeLayout;
			Screen.getOverlayLayer().validate();
			Animator.getInstance().commitAnimations();
			
			
			// The reset is scheduled with the same 300 delay as the hide animation.
			EventQueue.getInstance().schedule( new ResetTask( this ), 300 );
		}
	}
	
	public final boolean isKeyboardShown()
	{
		return keyboardShown;
	}
	
	public final void reapplyConstraint()
	{
		if ( keyboardShown )
		{
			// Re-sends the last constraint stored by applyConstraint.
			runMethodOnObject(controllerView, "setConstraint", new Double(constraint) );
		}
	}


	private static Class registeredClass;
	
	private static Class loadClass( final String name )
	{
		try
		{
			return Class.forName( name );
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
