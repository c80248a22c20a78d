package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.jallador.m2active.client.j2me.hal.J2MEPlatform;
import com.jallador.m2active.client.location.LocationProvider;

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
		LocationObject.register();
		LocationProvider.registerClass();
		View.registerView();
		ValueStore.register();
		PoiMarker.register();
		Coordinate.register();
	}

	@AfterClass
	public static void tearDown() {
		AppContext.setPlatform(new J2MEPlatform()); // the phone's: no native views
	}

	@Test(timeout = 20000)
	public void deliversPositionsUntilStopped() throws Exception {
		DevicesLua.run("DevLocation");
		LuaVm vm = DevicesLua.vm;
		vm.call(DevicesLua.global("start"), null);
		assertEquals(Boolean.TRUE, DevicesLua.global("started"));
		LuaCallback got = (LuaCallback) DevicesLua.global("got");
		while (got.len() < 2) {
			Thread.sleep(50);
			DevicesLua.drain();
		}
		assertEquals("Location 1.5,2.25", got.rawget(new Double(1)));
		assertEquals("Location 3.5,4.75", got.rawget(new Double(2)));
		assertEquals(new Double(2), DevicesLua.global("lastState"));
		vm.call(DevicesLua.global("stop"), null);
		DevicesLua.drain();
		int stopped = got.len();
		Thread.sleep(400);
		DevicesLua.drain();
		assertEquals(stopped, got.len());
	}

	@Test
	public void coordinatePoiAndMapView() {
		DevicesLua.run("DevMap");
		assertEquals("48.25,11.5", DevicesLua.global("coord"));
		assertEquals("Pit lane 0.25 1 arrow", DevicesLua.global("poiValues"));
		assertEquals("MapView", DevicesLua.global("mapClass"));
		assertTrue(Boolean.FALSE.equals(DevicesLua.global("badPoi")));
	}
}
