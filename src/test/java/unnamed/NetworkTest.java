package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.jallador.m2active.client.j2me.hal.J2MEGraphics;

/**
 * The client's SMUX/script channel against the stand-in server (stubs/server), through the client's own classes.
 * The client is started as the program starts it (MicroEmu.startClient) while no server listens; then the stand-in
 * is started from its jar as the README does, on Config's port. The client's cache holds an older start module.
 */
public class NetworkTest {
	static Process stub;
	static LuaVm vm;
	static File dir;

	@BeforeClass
	public static void setUp() throws Exception {
		dir = Files.createTempDirectory("m2net").toFile();
		new File(dir, "modules").mkdir();
		new File(dir, "images").mkdir();
		// an image the client's resources do not have; the fonts are the stand-in's own, as the README starts it
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", new File(dir, "images/pic.png"));
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", new File(dir, "images/kept.png"));
		write(new File(dir, "modules/x.lua"), "xRan = (xRan or 0) + 1\n");
		write(new File(dir, "modules/Start.lua"), "Start = {}\nstartFrom = \"server\"\n");
		MicroEmu.setUp();
		AppContext.getInstance().getPersistenceManager().store("modules/Start",
			ChunkLoader.load(NetworkTest.class.getResourceAsStream("/OldStart.lbc"), new DefaultTable()));
		vm = MicroEmu.startClient();
		// NetTest.lua sets the NetworkTransport callbacks; then NetworkTransport.connectToServer() (bootstrap has
		// asked for the connection too: one of the two reaches connectionEstablished after the callback is set)
		MicroEmu.script("NetTest");
		MicroEmu.call("connect", null);
		waitFor("refused", Boolean.TRUE);
		startStub();
		for (int i = 0; i < 100 && ((Double)vm.getEnvironment().rawget("connects")).doubleValue() < 1; i++) {
			Thread.sleep(100);
		}
	}

	static void startStub() throws Exception {
		stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
			"target/m2active-client-1.0.0-server.jar", "m2stub.StubServer", "--smux", "7070", "--modules",
			dir + "/modules", "--fonts", "stubs/server/fonts", "--images", dir + "/images", "--analytics",
			dir + "/analytics.log").inheritIO().start();
	}

	@AfterClass
	public static void tearDown() {
		stub.destroy();
	}

	static void write(File f, String s) throws Exception {
		FileOutputStream o = new FileOutputStream(f);
		o.write(s.getBytes("UTF-8"));
		o.close();
	}

	static void waitFor(String global, Object value) throws InterruptedException {
		for (int i = 0; i < 100 && !value.equals(vm.getEnvironment().rawget(global)); i++) {
			Thread.sleep(100);
		}
		assertEquals(value, vm.getEnvironment().rawget(global));
	}

	@Test
	public void connectToServerReachesConnectionEstablishedOnceTheServerIsUpAndOnAReconnect() throws Exception {
		double connects = ((Double)vm.getEnvironment().rawget("connects")).doubleValue();
		assertTrue(connects >= 1);
		assertEquals(Boolean.TRUE, vm.getEnvironment().rawget("online"));
		// the multiplexer reports a reconnect while the script channel is still open
		NetworkTransport.getInstance().onReconnect();
		waitFor("connects", new Double(connects + 1));
	}

	@Test
	public void sendMessageGetsItsTableBackAlsoAfterTheServerWasAway() throws Exception {
		MicroEmu.call("sendEcho", new Object[] { "hello" });
		waitFor("reply", "hello");
		stub.destroy();
		stub.waitFor();
		Thread.sleep(3000);
		startStub();
		MicroEmu.call("sendEcho", new Object[] { "again" });
		waitFor("reply", "again");
	}

	@Test
	public void startModuleFromTheServerReplacesTheCachedOneForTheNextStart() throws Exception {
		assertEquals("cache", vm.getEnvironment().rawget("startFrom"));
		for (int i = 0; i < 100 && ModuleManager.isPending("Start"); i++) {
			Thread.sleep(100);
		}
		ModuleManager.clearLoaded();
		MicroEmu.call("loadStart", null);
		waitFor("startFrom", "server");
	}

	@Test
	public void moduleIsServedThenTakenFromTheCache() throws Exception {
		MicroEmu.call("loadX", null);
		waitFor("xRan", new Double(1));
		new File(dir, "modules/x.lua").delete(); // the server has it no more
		ModuleManager.clearLoaded();
		MicroEmu.call("loadX", null);
		waitFor("xRan", new Double(2));
	}

	@Test
	public void misEventLandsInTheAnalyticsFile() throws Exception {
		MicroEmu.call("logMis", null);
		assertEquals("token-1", vm.getEnvironment().rawget("token"));
		File log = new File(dir, "analytics.log");
		for (int i = 0; i < 100 && !log.exists(); i++) {
			Thread.sleep(100);
		}
		String line = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(line, line.contains("\"service\":\"news\"") && line.contains("\"action\":\"open\"")
			&& line.contains("\"params\":{\"page\":\"home\"}") && line.contains("\"source\":\"midlet\"") && line.contains("\"ipaddr\":\"127.0.0.1\""));
	}

	@Test
	public void alertMessageIsDrawnInTheFontTheStandInServes() throws Exception {
		MicroEmu.call("newAlert", null);
		final Window alert = (Window)vm.getEnvironment().rawget("alert");
		Font font = (Font)FontManager.instance.fontCache.get("default,5.0"); // the message's font: not in the jar
		for (int i = 0; i < 100 && !font.hasFinishedLoading(); i++) {
			Thread.sleep(100);
		}
		assertTrue(font.hasFinishedLoading());
		// asked with cache=true: saved under fonts/, so a later load takes it from there at once
		for (int i = 0; i < 100 && !FontManager.instance.fileSystem.fileExists("fonts/default,5.0"); i++) {
			Thread.sleep(100);
		}
		FontManager.instance.fontCache.clear();
		assertTrue(FontManager.instance.loadFont("script", "default", 5.0, Boolean.TRUE, false).hasFinishedLoading());
		// the message, white on black, wrapped into its label that grows to hold both lines
		final Image img = Image.createImage(150, 150);
		MicroEmu.onMain(new Runnable() {
			public void run() {
				alert.width = 22;
				alert.height = 20;
				for (int i = 0; i < 2; i++) {
					alert.validate();
					img.getGraphics().fillRect(0, 0, 150, 150);
					alert.messageLabel.paint(new J2MEGraphics(img.getGraphics()));
				}
			}
		});
		int[] px = new int[150];
		int lit = 0;
		for (int y = 0; y < 150; y++) {
			img.getRGB(px, 0, 150, 0, y, 150, 1);
			for (int x = 0; x < 150; x++) {
				lit += (px[x] & 0xffffff) == 0xffffff ? 1 : 0;
			}
		}
		assertTrue(lit > 200);
		assertEquals(2 * font.getFontHeight(), alert.messageLabel.height, 1e-6);
	}

	@Test
	public void connectionErrorAlertIsShownWhileTheServerIsAwayAndNoDelegateIsSet() throws Exception {
		stub.destroy();
		stub.waitFor();
		SocketConnectionManager manager = SocketConnectionManager.getInstance();
		try {
			for (int i = 0; i < 100 && SocketConnectionManager.getState(manager) == 2; i++) {
				Thread.sleep(100);
			}
			MicroEmu.onMain(new CreateWindowTask(manager)); // as scheduled 10 s after the connection was lost
			View shown = Screen.getCurrentComponent();
			assertNotNull(shown);
			Window alert = (Window)shown.getSubViews().elementAt(0);
			assertEquals("Connection error", alert.titleLabel.localGet("text"));
			assertEquals("No internet connection. Or are you out of 3G and WIFI range?", alert.messageLabel.localGet("text"));
			assertEquals("Keep trying...", ((Button)((View)alert.getSubViews().elementAt(2)).getSubViews().elementAt(0)).text);
		} finally {
			MicroEmu.onMain(new Runnable() {
				public void run() {
					Screen.popComponent();
				}
			});
			startStub();
		}
		for (int i = 0; i < 100 && SocketConnectionManager.getState(manager) != 2; i++) {
			Thread.sleep(100);
		}
	}

	@Test
	public void imageIsServedAndHandedToImageCacheAndItsListenerCalledOnce() throws Exception {
		MicroEmu.call("loadPic", null);
		waitFor("picLoaded", "pic");
		MicroEmu.onMain(null);
		assertEquals(new Double(1), vm.getEnvironment().rawget("picCalls"));
		DrawSurface pic = ImageCache.getInstance().getBitmap("pic");
		assertEquals(3, ((com.jallador.m2active.client.j2me.hal.J2MEBitmap)pic).getPixelsWidth());
	}

	@Test
	public void imageAskedWithTheCacheFlagAndAListenerIsStored() throws Exception {
		MicroEmu.call("loadKept", null);
		waitFor("kept", "kept");
		assertTrue(AppContext.getInstance().getPersistenceManager().fileExists("images/kept")); // stored before the listener runs
	}
}
