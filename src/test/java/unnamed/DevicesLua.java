package unnamed;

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
 * Shared set-up of the devices tests: MicroEmulator's context (RMS, platformRequest, recorded here) and
 * the J2ME platform (optionally offering native views, as a phone with a map/web widget would); then the
 * client starts as it does (MicroEmu.startClient).
 */
final class DevicesLua implements MicroEmulator {
	static final Vector urls = new Vector();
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
		if (nativeViews) {
			AppContext.setPlatform(new J2MEPlatform() {
				public boolean supportsNativeView(String type) {
					return true;
				}

				public Marker getNativeView(String name, Object[] params) {
					return new EmptyMarker();
				}
			});
		}
		return MicroEmu.startClient();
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
