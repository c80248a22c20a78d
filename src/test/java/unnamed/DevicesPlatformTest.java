package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jallador.m2active.client.j2me.hal.J2MEPlatform;

/** Platform, Runtime, NativeEmailClient (NativeEmailClientModule), WebView and VideoView from Lua, with MIDlet.platformRequest recorded. */
public class DevicesPlatformTest {
	@BeforeClass
	public static void setUp() throws Exception {
		DevicesLua.start(true);
	}

	@Test
	public void platformServicesFromLua() throws Exception {
		DevicesLua.urls.removeAllElements();
		MicroEmu.script("DevPlatform");
		assertEquals(new J2MEPlatform().getPlatformName(), MicroEmu.global("platformName"));
		assertEquals("http://example.org/a", DevicesLua.urls.elementAt(0));
		assertEquals("tel:+4912345", DevicesLua.urls.elementAt(1));
		assertEquals("mailto:a@b.c?subject=Pole%20position&body=Lap%201", DevicesLua.urls.elementAt(2));
		// a body without a subject, its text as UTF-8
		assertEquals("mailto:a@b.c?body=Gr%c3%bc%c3%9fe%20%f0%9f%8f%81%20%e2%82%ac", DevicesLua.urls.elementAt(3));
		// platformRequest answered false, so Client.openUrl reports true (no ConnectionNotFoundException)
		assertEquals(Boolean.TRUE, MicroEmu.global("opened"));
		WebViewWidget web = (WebViewWidget) MicroEmu.global("web");
		assertEquals("http://ads.", web.urlPrefixes.elementAt(0));
		// play, play (already playing), pause, play, stop, play: the player's own URL three times
		assertEquals(7, DevicesLua.urls.size());
		assertEquals("http://example.org/clip.mp4", DevicesLua.urls.elementAt(4));
		assertEquals(DevicesLua.urls.elementAt(4), DevicesLua.urls.elementAt(6));
	}
}
