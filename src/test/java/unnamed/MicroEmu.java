package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import com.jallador.m2active.client.j2me.hal.J2MEPlatform;

/**
 * MicroEmulator for unit tests: setUp() starts it once per JVM, headless, with the system class loader
 * (so the tests and the emulator share the same classes), running the empty MIDlet below. After it,
 * MIDP classes work on any thread: Canvas/GameCanvas (176x220, pointer events), Image, Display, RecordStore
 * (in memory). It also does what Client.startApp does before Bootstrap: AppContext.classPrefix and the
 * J2MEPlatform. startClient() then starts the client itself as Client.startApp does (Bootstrap.init and
 * start); tests run their Lua on its main loop with script/call/onMain.
 */
public final class MicroEmu {
	public static class App extends MIDlet {
		public static volatile App instance;

		public App() {
			instance = this;
		}

		protected void startApp() {
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}

	private static boolean started = false;
	private static boolean clientStarted = false;

	public static synchronized MIDlet setUp() throws Exception {
		if (!started) {
			org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--logCallLocation", "false",
					App.class.getName() });
			started = true;
			AppContext.classPrefix = "com.jallador.m2active.client.j2me.hal.";
			AppContext.setPlatform(new J2MEPlatform());
		}
		return App.instance;
	}

	/**
	 * Starts the client once per JVM as Client.startApp does: Bootstrap.init (runs /Config and registers every
	 * class in the program's order) and start (its main loop, which first runs bootstrap.lbc). Returns its VM.
	 */
	public static synchronized LuaVm startClient() throws Exception {
		setUp();
		if (!clientStarted) {
			Bootstrap.init();
			Bootstrap.start();
			clientStarted = true;
		}
		return LuaBinding.vm;
	}

	/** Runs r (null: nothing) on the client's main loop, posted to EventQueue, and waits until the loop has run it. */
	public static void onMain(final Runnable r) throws InterruptedException {
		final boolean[] done = new boolean[1];
		EventQueue.getInstance().invokeLater(new Runnable() {
			public void run() {
				try {
					if (r != null) {
						r.run();
					}
				} finally {
					synchronized (done) {
						done[0] = true;
						done.notifyAll();
					}
				}
			}
		});
		synchronized (done) {
			for (int i = 0; i < 100 && !done[0]; i++) {
				done.wait(100);
			}
		}
		assertTrue("the main loop ran it", done[0]);
	}

	/** Calls fn (a function or a global's name) with args on the main loop; returns the VM's pcall result. */
	public static Object[] pcall(final Object fn, final Object[] args) throws InterruptedException {
		final Object[][] r = new Object[1][];
		onMain(new Runnable() {
			public void run() {
				r[0] = LuaBinding.vm.pcall(fn instanceof String ? global((String) fn) : fn, args);
			}
		});
		return r[0];
	}

	/** pcall that fails the test with the Lua error. */
	public static Object[] call(Object fn, Object[] args) throws InterruptedException {
		Object[] r = pcall(fn, args);
		assertEquals(fn + ": " + (r.length > 1 ? r[1] : ""), Boolean.TRUE, r[0]);
		return r;
	}

	/** Runs src/test/lua/NAME.lua on the main loop, loaded as Bootstrap loads scripts. */
	public static void script(String name) throws InterruptedException {
		call(LuaVm.loadScript("/" + name, LuaBinding.vm.getEnvironment()), null);
	}

	/** Lets view handle e on the main loop, as the loop dispatches events. */
	public static void handle(final View view, final Event e) throws InterruptedException {
		onMain(new Runnable() {
			public void run() {
				view.handleEvent(e);
			}
		});
	}

	/** A pointer event of the type (0 press, 1 release, 2 drag) at (x, y) mm, handled by view as the loop does. */
	public static void touch(View view, int type, double x, double y) throws InterruptedException {
		PointerEvent e = new PointerEvent();
		e.set(type, x, y);
		handle(view, e);
	}

	public static Object global(String name) {
		return LuaBinding.vm.getEnvironment().rawget(name);
	}
}
