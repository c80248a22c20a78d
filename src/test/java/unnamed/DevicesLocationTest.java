package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * LocationProvider with the GPS stand-in (stubs/jsr179) set to two positions; Coordinate, POI and MapView
 * on a platform that offers native views.
 */
public class DevicesLocationTest {
	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("m2active.gps", "1.5,2.25;3.5,4.75");
		System.setProperty("m2active.gps.interval", "100");
		DevicesLua.start(true);
	}

	@Test(timeout = 20000)
	public void deliversPositionsUntilStopped() throws Exception {
		MicroEmu.script("DevLocation");
		MicroEmu.call("start", null);
		assertEquals(Boolean.TRUE, MicroEmu.global("started"));
		LuaCallback got = (LuaCallback) MicroEmu.global("got");
		while (got.len() < 2) {
			Thread.sleep(50);
		}
		assertEquals("Location 1.5,2.25", got.rawget(new Double(1)));
		assertEquals("Location 3.5,4.75", got.rawget(new Double(2)));
		assertEquals(new Double(2), MicroEmu.global("lastState"));
		assertEquals(Boolean.FALSE, ((LuaCallback) MicroEmu.global("copied")).rawget("speedValid")); // no speed measured
		MicroEmu.call("stop", null);
		int stopped = got.len();
		Thread.sleep(400);
		MicroEmu.onMain(null);
		assertEquals(stopped, got.len());
	}

	@Test
	public void coordinatePoiAndMapView() throws Exception {
		MicroEmu.script("DevMap");
		assertEquals("48.25,11.5", MicroEmu.global("coord"));
		assertEquals("Pit lane 0.25 1 arrow", MicroEmu.global("poiValues"));
		assertEquals("MapView", MicroEmu.global("mapClass"));
		assertTrue(Boolean.FALSE.equals(MicroEmu.global("badPoi")));
	}
}
