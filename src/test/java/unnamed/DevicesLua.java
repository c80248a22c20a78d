package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.util.Vector;


import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;

import com.jallador.m2active.client.j2me.Client;
import com.jallador.m2active.client.j2me.hal.J2MEPlatform;

/**
 * Shared set-up of the devices tests: MicroEmulator's context (RMS, platformRequest, recorded here),
 * the J2ME platform (optionally offering native views, as a phone with a map/web widget would), a VM
 * bound to LuaBinding, and a stand-in for Bootstrap's main loop that runs the queued LuaCalls.
 */
final class DevicesLua implements MicroEmulator {
	static final Vector urls = new Vector();
	static LuaVm vm;
	static Client client;
	private final MicroEmulator inner;

	private DevicesLua(MicroEmulator inner) {
		this.inner = inner;
	}

	static LuaVm start(boolean nativeViews) throws Exception {
		MicroEmu.setUp();
		if (!(MIDletBridge.getMicroEmulator() instanceof DevicesLua)) {
			MIDletBridge.setMicroEmulator(new DevicesLua(MIDletBridge.getMicroEmulator()));
		}
		if (client == null) {
			client = new Client();
		}
		AppContext.classPrefix = "com.jallador.m2active.client.j2me.hal.";
		AppContext.setPlatform(nativeViews ? new J2MEPlatform() {
			public boolean supportsNativeView(String type) {
				return true;
			}

			public Marker getNativeView(String name, Object[] params) {
				return new EmptyMarker();
			}
		} : new J2MEPlatform());
		vm = new LuaVm(System.out);
		LuaBinding.registerVM(vm);
		return vm;
	}

	static void run(String script) {
		Object[] r = vm.pcall(LuaVm.loadScript("/" + script, vm.getEnvironment()), null);
		assertEquals(script + ": " + (r.length > 1 ? r[1] : ""), Boolean.TRUE, r[0]);
	}

	static Object global(String name) {
		return vm.getEnvironment().rawget(name);
	}

	/** Runs what is queued on Timer2 up to now, as Bootstrap's main loop does. */
	static void drain() {
		Timer2.getInstance().start();
		Object marker = new Object();
		Timer2.getInstance().invokeLater(marker);
		for (Object m; (m = Timer2.getInstance().nextMessage()) != marker; ) {
			if (m instanceof LuaCall) {
				LuaCall c = (LuaCall) m;
				Object[] args = c.args == null ? new Object[0] : c.args;
				if (c.target != null) {
					Object[] a = new Object[args.length + 1];
					a[0] = c.target;
					System.arraycopy(args, 0, a, 1, args.length);
					args = a;
				}
				vm.pcall(c.state, args);
			}
		}
	}

	public boolean platformRequest(String url) {
		urls.addElement(url);
		return false;
	}

	public RecordStoreManager getRecordStoreManager() {
		return inner.getRecordStoreManager();
	}

	public Launcher getLauncher() {
		return inner.getLauncher();
	}

	public String getAppProperty(String key) {
		return inner.getAppProperty(key);
	}

	public InputStream getResourceAsStream(String name) {
		return inner.getResourceAsStream(name);
	}

	public void notifyDestroyed(MIDletContext context) {
		inner.notifyDestroyed(context);
	}

	public void destroyMIDletContext(MIDletContext context) {
		inner.destroyMIDletContext(context);
	}

	public int checkPermission(String permission) {
		return inner.checkPermission(permission);
	}
}
