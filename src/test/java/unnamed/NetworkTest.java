package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import m2stub.ScriptChannel;
import m2stub.Smux;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client's SMUX/script channel against the stand-in server (stubs/server), through the client's own classes.
 * A small loop stands in for Bootstrap's main loop: it runs the LuaCalls and ResourceRequests queued on Timer2.
 */
public class NetworkTest {
	static Smux smux;
	static LuaVm vm;
	static File dir;

	@BeforeClass
	public static void setUp() throws Exception {
		dir = Files.createTempDirectory("m2net").toFile();
		new File(dir, "modules").mkdir();
		write(new File(dir, "modules/x.lua"), "xRan = (xRan or 0) + 1\n");
		smux = Smux.start(0);
		smux.register("script", new ScriptChannel(new File(dir, "modules"), new File(dir, "fonts"),
			new File(dir, "images"), new File(dir, "analytics.log")));

		MicroEmu.setUp();
		vm = new LuaVm(System.out);
		vm.getEnvironment().rawset("TestSmuxPort", new Double(smux.getPort()));
		vm.pcall(LuaVm.loadScript("/NetTestConfig", vm.getEnvironment()), null);
		LuaBinding.registerVM(vm);
		SocketConnectionManager.register();
		CacheManager.init();
		ModuleManager.register();
		AnalyticsService.register();
		SessionManager.getInstance().sessionToken = "test-token"; // no login in this client sets it
		Timer2.getInstance().start();
		Thread loop = new Thread() {
			public void run() {
				while (true) {
					Object msg = Timer2.getInstance().nextMessage();
					if (msg instanceof LuaCall) {
						vm.pcall(((LuaCall)msg).state, ((LuaCall)msg).args);
					} else if (msg instanceof ResourceRequest) {
						ResourceRequest r = (ResourceRequest)msg;
						vm.execute(r.payload);
						ModuleManager.onLoaded(r.url, r.payload, r.cacheable);
					} else if (msg instanceof Runnable) {
						try {
							((Runnable)msg).run();
						} catch (Throwable t) {
							// as Bootstrap: a failing task (e.g. a repaint without views) does not stop the loop
						}
					}
				}
			}
		};
		loop.setDaemon(true);
		loop.start();
		// NetTest.lua sets the NetworkTransport callbacks; then NetworkTransport.connectToServer()
		callLua(LuaVm.loadScript("/NetTest", vm.getEnvironment()));
		waitFor("connects", new Double(0));
		callLua(vm.getEnvironment().rawget("connect"));
		waitFor("connects", new Double(1));
	}

	static void write(File f, String s) throws Exception {
		FileOutputStream o = new FileOutputStream(f);
		o.write(s.getBytes("UTF-8"));
		o.close();
	}

	static void callLua(Object fn) {
		Timer2.getInstance().invokeLater(new LuaCall(null, (Delegate)fn, null));
	}

	static void waitFor(String global, Object value) throws InterruptedException {
		for (int i = 0; i < 100 && !value.equals(vm.getEnvironment().rawget(global)); i++) {
			Thread.sleep(100);
		}
		assertEquals(value, vm.getEnvironment().rawget(global));
	}

	@Test
	public void connectToServerReachesConnectionEstablished() {
		assertTrue(((Double)vm.getEnvironment().rawget("connects")).doubleValue() >= 1);
		assertEquals(Boolean.TRUE, vm.getEnvironment().rawget("online"));
	}

	@Test
	public void sendMessageGetsItsTableBack() throws Exception {
		callLua(vm.getEnvironment().rawget("sendEcho"));
		waitFor("reply", "hello");
	}

	@Test
	public void moduleIsServedThenTakenFromTheCache() throws Exception {
		callLua(vm.getEnvironment().rawget("loadX"));
		waitFor("xRan", new Double(1));
		new File(dir, "modules/x.lua").delete(); // the server has it no more
		ModuleManager.clearLoaded();
		callLua(vm.getEnvironment().rawget("loadX"));
		waitFor("xRan", new Double(2));
	}

	@Test
	public void misEventLandsInTheAnalyticsFile() throws Exception {
		callLua(vm.getEnvironment().rawget("logMis"));
		File log = new File(dir, "analytics.log");
		for (int i = 0; i < 100 && !log.exists(); i++) {
			Thread.sleep(100);
		}
		String line = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(line, line.contains("\"service\":\"news\"") && line.contains("\"action\":\"open\"")
			&& line.contains("\"params\":{\"page\":\"home\"}") && line.contains("\"source\":\"midlet\"") && line.contains("\"ipaddr\":\"127.0.0.1\""));
	}

	@Test
	public void closedSocketMakesTheClientReconnect() throws Exception {
		double before = ((Double)vm.getEnvironment().rawget("connects")).doubleValue();
		smux.dropConnections();
		waitFor("connects", new Double(before + 1));
	}
}
