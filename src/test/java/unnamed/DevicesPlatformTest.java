package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jallador.m2active.client.j2me.hal.J2MEPlatform;

/** Platform, Runtime, NativeEmailClient (ma), WebView and VideoView from Lua, with MIDlet.platformRequest recorded. */
public class DevicesPlatformTest {
	static String videoSource;

	@BeforeClass
	public static void setUp() throws Exception {
		DevicesLua.start(true);
		Field f = AppContext.class.getDeclaredField("videoPlayer");
		f.setAccessible(true);
		f.set(AppContext.getInstance(), new VideoPlayer() {
			public void init() { }
			public void setVideoView(Tab videoView) { }
			public boolean supportsVideoPlayback() { return true; }
			public void setSource(String videoUrl) { videoSource = videoUrl; }
			public void prepare() { }
			public void start() { }
			public void stop() { }
			public void pause() { }
			public void close() { }
			public int getVideoState() { return 0; }
			public void setFullscreen(boolean isFullscreen) { }
		});
	}

	@Test
	public void platformServicesFromLua() throws Exception {
		DevicesLua.urls.removeAllElements();
		MicroEmu.script("DevPlatform");
		assertEquals(new J2MEPlatform().getPlatformName(), MicroEmu.global("platformName"));
		assertEquals("http://example.org/a", DevicesLua.urls.elementAt(0));
		assertEquals("tel:+4912345", DevicesLua.urls.elementAt(1));
		assertEquals("mailto:a@b.c?subject=Pole%20position&body=Lap%201", DevicesLua.urls.elementAt(2));
		// platformRequest answered false, so Client.openUrl reports true (no ConnectionNotFoundException)
		assertEquals(Boolean.TRUE, MicroEmu.global("opened"));
		WebViewWidget web = (WebViewWidget) MicroEmu.global("web");
		assertEquals("http://ads.", web.urlPrefixes.elementAt(0));
		assertEquals("http://example.org/clip.mp4", videoSource);
	}
}
