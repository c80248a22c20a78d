package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.jallador.m2active.client.j2me.Client;
import com.jallador.m2active.client.j2me.hal.J2MEGraphics;

/**
 * The whole start as a user has it: the stand-in server (Config's port) and the MIDlet headless in MicroEmulator;
 * the start module's first screen is built from the server's module, the MIDlet ended and started anew by the phone
 * shows it again, and the exit key ends the MIDlet.
 */
public class StartTest {

	@Test
	public void startShowsTheFirstScreenAgainAfterARestartAndTheExitKeyEndsTheMidlet() throws Exception {
		m2stub.Smux.start(7070).register("script", new m2stub.ScriptChannel(new File("stubs/server/modules"),
				new File("fonts"), new File("images"), new File("target/analytics.log")));
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--logCallLocation", "false",
				Client.class.getName() });

		View welcome = null;
		for (int i = 0; i < 200 && welcome == null; i++) {
			Thread.sleep(100);
			welcome = find(Screen.getRootLayer(), "Welcome to m2active");
		}
		assertNotNull("the start module's view reached the root layer", welcome);
		assertTrue(welcome.width > 0 && welcome.height > 0);

		Image image = Image.createImage(176, 220);
		J2MEGraphics g = new J2MEGraphics(image.getGraphics());
		Screen.paint(g);
		int[] row = new int[176];
		image.getRGB(row, 0, 176, 0, (int) (welcome.screenY * 6.299 + 2), 176, 1);
		boolean drawn = false;
		for (int x = 1; x < row.length; x++) {
			drawn |= row[x] != row[0];
		}
		assertTrue("the first screen paints its text", drawn);

		// the phone ends the MIDlet while a finger holds the button down, then starts it anew
		for (int i = 0; i < 100 && ModuleManager.isPending("Start"); i++) {
			Thread.sleep(100);
		}
		View hello = find(Screen.getRootLayer(), "Hello");
		tap(0, hello);
		MicroEmu.onMain(null);
		Client.instance.destroyApp(true);
		MIDletBridge.getMIDletAccess(new Client()).startApp();
		View again = null;
		for (int i = 0; i < 200 && (again == null || again == hello || again.screenY == 0); i++) {
			Thread.sleep(100);
			again = find(Screen.getRootLayer(), "Hello");
		}
		tap(0, again);
		tap(1, again);
		for (int i = 0; i < 50 && find(Screen.getRootLayer(), "Hello again") == null; i++) {
			Thread.sleep(100);
		}
		assertNotNull("the new first screen takes taps", find(Screen.getRootLayer(), "Hello again"));

		assertNotNull(MIDletBridge.getMIDletContext(Client.instance));
		AppContext.getInstance().getInputManager().keyPressed(-7);
		for (int i = 0; i < 50 && MIDletBridge.getMIDletContext(Client.instance) != null; i++) {
			Thread.sleep(100);
		}
		assertEquals(null, MIDletBridge.getMIDletContext(Client.instance));
	}

	// a pointer press (0) or release (1) at the middle of view, posted as the screen posts it
	private static void tap(int type, View view) {
		PointerEvent e = ObjectPool.obtainPointerEvent();
		e.set(type, view.screenX + view.width / 2, view.screenY + view.height / 2);
		EventQueue.getInstance().post(e);
	}

	private static View find(View view, String text) {
		if (view == null) {
			return null;
		}
		if (text.equals(view.rawget("text"))) {
			return view;
		}
		Vector subViews = view.getSubViews();
		for (int i = 0; subViews != null && i < subViews.size(); i++) {
			View found = find((View) subViews.elementAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
