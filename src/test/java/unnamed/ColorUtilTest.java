package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ColorUtilTest {

	@Test
	public void percentEncodesAsOAuthAsks() {
		// RFC 5849 section 3.6 examples
		assertEquals("Ladies%20%2B%20Gentlemen", ColorUtil.percentEncode("Ladies + Gentlemen", true));
		assertEquals("Dogs%2C%20Cats%20%26%20Mice", ColorUtil.percentEncode("Dogs, Cats & Mice", true));
		assertEquals("%E2%98%83-._~", ColorUtil.percentEncode("\u2603-._~", true));
		assertEquals("http://a/b%20c", ColorUtil.percentEncode("http://a/b c", false));
	}

	@Test
	public void hslRoundTripsAndClamps() {
		int[] colors = { 0xff336699, 0x80ff0000, 0xff00ff00, 0xff808080, 0xffffffff, 0xffc0ffee };
		for (int i = 0; i < colors.length; i++) {
			int c = colors[i];
			double[] hsl = ColorUtil.toHsl(c >>> 24, (c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff);
			assertEquals(Integer.toHexString(c), Integer.toHexString(ColorUtil.adjust(hsl[0], hsl[1], hsl[2], hsl[3])));
		}
		assertEquals(0xffffffff, ColorUtil.adjust(255, 210, 50, 280));
	}

	@Test
	public void readsResourcesFromTheRoot() {
		assertEquals(ColorUtil.readResource("/configuration.table").length, ColorUtil.loadResource("configuration.table").length);
		assertNull(ColorUtil.getResourceBytes("no-such-resource"));
		Tokenizer t = new Tokenizer("\nline 1\n\nline 2", "\n");
		assertEquals("line 1", t.nextToken());
		assertEquals("line 2", t.nextToken());
		assertEquals(false, t.hasMoreTokens());
	}
}
