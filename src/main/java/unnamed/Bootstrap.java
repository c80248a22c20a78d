/*
 * Owns the Lua VM and the client's main loop thread. init builds the one instance, whose
 * constructor runs the config script and then registers the native classes with LuaBinding. start
 * then launches run on a new thread and starts the EventQueue. run executes the bootstrap chunk
 * and loops, taking messages from the EventQueue and dispatching each by type to the VM, to plain
 * Runnables, or to views and the screen, until shutdown clears running and resets the shared
 * static state so init can be called again.
 */
package unnamed;

import com.jallador.m2active.client.location.LocationProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class Bootstrap
	implements Runnable
{
	/**
	 * Volatile because it is written by start and shutdown while the loop thread reads it at the
	 * top of each iteration.
	 */
	private static volatile boolean running = false;
	private static Thread mainThread = null;
	private static View primaryComponent = null;
	private static View secondaryComponent = null;
	private static Bootstrap instance;

	/**
	 * Can be called multiple times after {@link #shutdown()} to restart the application.
	 *
	 * @throws IllegalStateException if already instantiated.
	 */
	public static final synchronized void init()
	{
		// Only one instance may exist at a time; shutdown clears it, which is what lets init be
		// called again.
		if (instance == null) {
			instance = new Bootstrap();
		}
		else
		{
			throw new IllegalStateException("Main already instantiated");
		}
	}

	/**
	 * Starts the client. Won't do anything if already {@link #start() started}.
	 *
	 * @throws IllegalStateException if called before {@link #init()}.
	 */
	public static final synchronized void start()
	{
		if (instance != null)
		{
			// A second start while running does nothing, so only one loop thread is created per
			// run.
			if (!running)
			{
				running = true;
				new Thread(instance).start();

				EventQueue.getInstance().start();
			}
		}
		else
		{
			throw new IllegalStateException("Please call init() first");
		}
	}

	private LuaVm scriptVm;

	/**
	 * Constructor.
	 */
	private Bootstrap()
	{
		this.scriptVm = new LuaVm(System.out);
		
		// Run config script for client startup
		runConfigScript();
		
		// Binding and registration come only after the config script has run, so that script
		// executes before the import function or any native class is bound.
		LuaBinding.registerVM(scriptVm);

		LuaBinding.registerGlobalFunction("import", new ImportFunction());
		SocketConnectionManager.register();
		NetworkTransport.register();
		View.registerView();
		ControlView.registerView();
		Label.register();
		Button.register();
		ConfigParser.register();
		LayoutManagers.register();
		Animator.register();
		ScrollView.registerView();
		ObjectStore.register();
		ImageCache.register();
		ImageView.registerView();
		FontManager.registerFontManager();
		ControllerView.registerView();
		ModuleManager.register();
		NavigationController.registerView();
		TextField.registerView();
		TextView.registerView();
		TabController.registerView();
		ModelController.registerModelController();
		Persistence.register();
		RuntimeModule.register();
		Timer.register();
		PlatformModule.register();
		Window.register();
		Screen.register();
		AnalyticsService.register();
		
		
		Controller.register();
		KeyboardManager.register();
	    LocationObject.register();
		LocationProvider.registerClass();
		ActivityIndicator.register();
		HttpOperation.register();
		HttpGetOperation.register();
		HttpDeleteOperation.register();
		HttpPostOperation.register();
		HttpPutOperation.register();
		HttpAuthClient.register();
		WebViewWidget.registerWebView();
		ValueStore.register();
		PoiMarker.register();
		Coordinate.register();
		Tab.registerView();
		NativeEmailClientModule.register();
	}

	/**
	 * Runs the /Config script in protected mode. pcall returns a Boolean success flag first; on
	 * failure, each later entry is printed, strings as stack traces and Throwables with their own
	 * trace. A result that is empty or does not start with a Boolean is ignored.
	 */
	private void runConfigScript() {

		final Delegate program = LuaVm.loadScript("/Config", scriptVm.getEnvironment());
		final Object[] result = scriptVm.pcall(program, null);
		if ((result.length > 0) && (result[0] instanceof Boolean))
		{
			final boolean success = ((Boolean) result[0]).booleanValue();
			if ( success == false )
			{
				System.err.println("Error executing config script!");
				for (int i = 1; i < result.length; i++)
				{
					final Object msg = result[i];
					if (msg instanceof String)
					{
						System.out.println("Stacktrace:\n" + msg);
					}
					// additional exception information
					if (msg instanceof Throwable)
					{
						((Throwable) msg).printStackTrace();
					}
				}
			}
		}
		
	}
	
	/**
	 * Checks if the current thread is the main thread. Can only be used after
	 * the Bootstrap has been started, otherwise the check will always pass.
	 *
	 * @throws RuntimeException if the current thread isn't the main thread.
	 */
	public static final void checkMainThread()
	{
		// Reads the field once, so a concurrent shutdown nulling it cannot change the value
		// between the null check and the comparison.
		final Thread main = mainThread;
		if (main != null && Thread.currentThread() != main)
		{
			throw new RuntimeException("This method is only allowed to be called from the main thread");
		}
	}
	
	/**
	 * Main thread processing entry point. Loads and executes bootstrap,
	 * pulls events from the queue, and passes forward to the interpreter.
	 */
	public final void run()
	{
		// Recorded first, so checkMainThread accepts calls made while the bootstrap script runs.
		mainThread = Thread.currentThread();

		// load and execute the bootstrap byte-code
		ByteArrayInputStream is;
		byte[] arr;
		// The first four bytes are read unconditionally, so the resource must hold at least four
		// bytes.
		arr = ColorUtil.loadResource("bootstrap.lbc");
		
		// no "\033Lua" signature at the start: the bootstrap is encrypted
		if (arr[0] != 27 || arr[1] != 76 || arr[2] != 117 || arr[3] != 97) {
			System.out.println("Attempting decrypt of bootstrap");
			arr = AppContext.getPlatform().decrypt(arr);			
			System.out.println("Decryped bootstrap, size: "+arr.length);
		}
		is = new ByteArrayInputStream(arr);
		try
		{
			// A load failure is only logged; the main loop still starts afterwards.
			final Delegate program = ChunkLoader.load(is, scriptVm.getEnvironment());
			final Object[] result = scriptVm.pcall(program, null);
			if ((result.length > 0) && (result[0] instanceof Boolean))
			{
				final boolean success = ((Boolean) result[0]).booleanValue();
				if ( success == false )
				{
					System.err.println("Error executing bootstrap script!");
					for ( int i = 1; i < result.length; i++ )
					{
						final Object msg = result[i];
						if (msg instanceof String)
						{
							System.out.println("Stacktrace:\n" + msg);
						}
						// additional exception information
						if (msg instanceof Throwable)
						{
							((Throwable) msg).printStackTrace();
						}
					}
				}
			}
		}
		catch (IOException e)
		{
			System.err.println("Error loading bootstrap script!");
			e.printStackTrace();
		}

		
		// On pointer devices the keyboard script is queued as an ArrayHolder, so it runs through
		// the loop's script branch below after a delay of 200 as counted by EventQueue.schedule.
		if ( AppContext.getInstance().getScreen().hasPointerSupport() )
		{
			// load keyboard
			EventQueue.getInstance().schedule( new ArrayHolder( "/keyboardbootstrap" ), 200 );
		}
		
		
		
		// main loop
		Delegate program;
		String str;
		Object[] result;
		EventQueue timer = EventQueue.getInstance();
		Object msg;
		
		// Messages are tested in a fixed order: LuaCall, ArrayHolder, ResourceRequest, Runnable,
		// then Event. A message matching several types takes the first branch, and one matching
		// none is dropped.
		while (running)
		{
			msg = timer.nextMessage();
			if ( msg instanceof LuaCall )
			{
				LuaCall luaCall = (LuaCall)msg;
				program = luaCall.closure;		
				Object[] args = null;
				// A target becomes the first argument, as self: target T with args [a, b] gives
				// [T, a, b], and with null or empty args just [T]. Without a target the args pass
				// through unchanged, possibly null.
				if ( luaCall.target != null ) {
					if ( luaCall.args != null && luaCall.args.length > 0 ) {
						args = new Object[luaCall.args.length+1];
						args[0] = luaCall.target;
						System.arraycopy( luaCall.args, 0, args, 1, luaCall.args.length );
					} else
					{
						args = new Object[1];
						args[0] = luaCall.target;
					}					
				} else {
					args = luaCall.args;  
				}
				result = scriptVm.pcall(program, args);
				
				// If a future is associated with the lua call, then resolve
				if ( luaCall.result != null) {
					// The future is resolved before the result is inspected, so waiters are
					// notified on failure as well as success.
					luaCall.result.deliver( luaCall );
				}
				
				if ( result.length > 0 ) {
					final Object first = result[0];
					if ( first instanceof Boolean ) {						
						boolean b = ((Boolean) first).booleanValue();
						if ( b == false ) {
							// this was a script call
							System.err.println("Error executing script!");
							for (int i = 1; i < result.length; i++)
							{
								msg = result[i];
								if (msg instanceof String)
								{
									System.out.println("Stacktrace:\n" + msg);
								}
								// additional exception information
								if (msg instanceof Throwable)
								{
									((Throwable) msg).printStackTrace();
								}
							}
						}
					}
				}
			} else if (msg instanceof ArrayHolder)
			{
				try
				{
					str = ((ArrayHolder) msg).text;
					// The text names a script for loadScript. call is used rather than pcall, so
					// script errors surface as Throwables caught below; a null program is skipped.
					program = LuaVm.loadScript(str, scriptVm.getEnvironment());
					if (program != null)
					{
						scriptVm.call(program, null);
					}
				}
				catch (Throwable t)
				{
					System.err.println("Error executing script!");
					System.err.println(t.getMessage());
					t.printStackTrace();

					// The leading digit (1 here, 2 for Runnables, 3 for events) tells which branch
					// drew the error.
					AppContext.getInstance().getScreen().drawError( "1"+t.getClass().getName() );
				}
			} else if ( msg instanceof ResourceRequest ) {
				ResourceRequest res = (ResourceRequest)msg;
				str = res.url;
				// A module still pending is stored with saveModule instead of being run; otherwise
				// the payload runs now and, on success, is reported to ModuleManager.
				if ( !ModuleManager.isPending( str ) ) {
					result = scriptVm.execute( res.payload );
					if ( result.length > 0 ) {
						final Object ok = result[0];
						if ( ok instanceof Boolean ) {							
							boolean b = ((Boolean) ok).booleanValue();
							if ( b ) {
								// ok
								ModuleManager.onLoaded( res.url, res.payload, res.cacheable );
								if ( res.cacheable ) {
									// After a cacheable module loads, a global named upgrade, if
									// present, is queued as a LuaCall with no target or arguments
									// rather than run inline.
									final Delegate function = (Delegate)scriptVm.getField( scriptVm.getEnvironment(), "upgrade");
									if ( function != null ) {
										EventQueue.getInstance().post( new LuaCall(null, function, null) );
									}
								}
							} else {
								// this was a script call
								System.err.println("Error executing script!");
								for (int i = 1; i < result.length; i++)
								{
									msg = result[i];
									if (msg instanceof String)
									{
										System.out.println("Stacktrace:\n" + msg);
									}
									// additional exception information
									if (msg instanceof Throwable)
									{
										((Throwable) msg).printStackTrace();
									}
								}
							}
						}
					}
					
				} else {
					ModuleManager.saveModule( res.url, res.payload  );
				}
			} else if (msg instanceof Runnable)
			{
				try
				{
					Runnable runnable = ((Runnable) msg);
					runnable.run();
				} catch( Throwable t) {
					t.printStackTrace();
					AppContext.getInstance().getScreen().drawError( "2"+t.getClass().getName() );
				}
			} else if (msg instanceof Event)
			{
				try
				{
					// dispatch "point events"
					if ( msg instanceof PointerEvent && primaryComponent != null  ) {		
						// update coordinates for the event with global offsets
						PointerEvent pev = ((PointerEvent)msg);
						// Pointer coordinates are shifted by the primary component's screen offset
						// before it handles the event; without a primary component, pointer events
						// fall through to the last branch.
						pev.translate( primaryComponent.screenX, primaryComponent.screenY);
						primaryComponent.handleEvent((Event) msg);
					} else if ( msg instanceof Point ) {
						Point point = (Point) msg;
						Screen.setOrigin( point.x, point.y );
						point.consume();
					} else if ( msg instanceof ModifiedEvent && ((ModifiedEvent)msg).isRightSoftKey() && Screen.getCurrentSoftkey() != null) {
						// send to softkey
						if ( Screen.getCurrentSoftkey().isEnabled() ) {
							// Only an enabled softkey is pressed; a disabled one swallows the key
							// by consuming the event.
							Screen.getCurrentSoftkey().press();
						} else {
							((ModifiedEvent)msg).consume();
						}				
					} else if ( msg instanceof ModifiedEvent && ((ModifiedEvent)msg).isRightSoftKey() && Screen.shouldShowExitKey() ) {
						// With no current softkey, the right soft key exits the application when
						// the screen says an exit key should be shown.
						AppContext.getPlatform().exitApplication();
					} else {
						if ( (msg instanceof KeyInputEvent || msg instanceof ModifiedEvent) && Bootstrap.secondaryComponent != null) {
							// Key events reach the secondary component first, and the screen gets
							// them only if still unconsumed.
							Bootstrap.secondaryComponent.handleEvent((Event) msg);
						}
						if ( !((Event)msg).isConsumed() ) {
							Screen.dispatchEvent((Event) msg);
						}
					} 
				}
				catch (Throwable t)
				{
					// Failures are logged and drawn; the event is recycled after the try block in
					// either case.
					System.err.println("Error executing event!");
					t.printStackTrace();
					AppContext.getInstance().getScreen().drawError( "3"+t.getClass().getName() );
				}
				((Event) msg).recycle();
			}
		}
	}

	/**
	 * Sets the component that receives pointer events, unless one is already set.
	 *
	 * @param component the view to receive pointer events
	 */
	public static final void setPrimaryComponent(final View component)
	{
		if (primaryComponent == null) {
			// First caller wins: later components are ignored until clearPrimaryComponent is
			// called with the current one.
			primaryComponent = component;
		}
	}

	public static final void clearPrimaryComponent(final View ui)
	{
		if (primaryComponent == ui)
		{
			primaryComponent = null;
		}
	}

	/**
	 * Sets the component that receives key events before they are
	 * dispatched to the screen.
	 *
	 * @param component the view to receive key events first
	 */
	public static final void setSecondaryComponent(final View component)
	{
		secondaryComponent = component;
	}

	public static final void clearSecondaryComponent(final View ui)
	{
		if (secondaryComponent == ui)
		{
			secondaryComponent = null;
		}
	}

	/**
	 * Stops the main loop and resets the client state.
	 */
	public static final void shutdown()
	{
		// The loop stops the next time it tests running; the rest clears static state and caches
		// so a later init and start begin fresh.
		running = false;
		EventQueue.getInstance().stop();
		mainThread = null;
		instance = null;
		primaryComponent = null;
		secondaryComponent = null;
		NetworkTransport.reset();
		Timer.cancelAll();
		AppContext.reset();
		ImageCache.getInstance().clear();
		
		// reset font manager
		FontManager fm = FontManager.instance;
		// The shared FontManager is kept but emptied: default font, font cache and pending fonts
		// are reset.
		fm.defaultFont = null;
		fm.fontCache.clear();
		fm.pendingFonts.clear();
		ModuleManager.clearLoaded();
	}
}
