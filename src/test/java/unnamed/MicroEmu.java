package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * MicroEmulator for unit tests: setUp() starts it once per JVM, headless, with the system class loader
 * (so the tests and the emulator share the same classes), running the empty MIDlet below. After it,
 * MIDP classes work on any thread: Canvas/GameCanvas (176x220, pointer events), Image, Display, RecordStore
 * (in memory). It also does what Client.startApp does before Bootstrap: AppContext.classPrefix and the
 * J2MEPlatform (set by name, so this helper compiles whatever else does).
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

	public static synchronized MIDlet setUp() throws Exception {
		if (!started) {
			org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--logCallLocation", "false",
					App.class.getName() });
			started = true;
			Class context = Class.forName("unnamed.AppContext");
			context.getField("classPrefix").set(null, "com.jallador.m2active.client.j2me.hal.");
			context.getMethod("setPlatform", new Class[] { Class.forName("unnamed.Platform") }).invoke(null,
					new Object[] { Class.forName("com.jallador.m2active.client.j2me.hal.J2MEPlatform").newInstance() });
		}
		return App.instance;
	}
}
