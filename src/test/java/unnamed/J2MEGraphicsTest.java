package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jallador.m2active.client.j2me.hal.J2MEGraphics;
import com.jallador.m2active.client.j2me.hal.J2MEScreen;

/** Text in the bitmap font that ships with the client, drawn through J2MEGraphics into a MIDP image. */
public class J2MEGraphicsTest {
	static Font font;

	@BeforeClass
	public static void setUp() throws Exception {
		MicroEmu.startClient();
		MicroEmu.onMain(null); // the client's bootstrap.lbc has run (it loads this font as the default one)
		font = FontManager.instance.loadFont("default", "default", 2.5, Boolean.FALSE, false);
	}

	static int inked(Image img) {
		int[] px = new int[img.getWidth() * img.getHeight()];
		img.getRGB(px, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
		int n = 0;
		for (int i = 0; i < px.length; i++) {
			if ((px[i] & 0xffffff) != 0xffffff) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void shippedFontIsLoadedFromTheJar() {
		assertTrue(font.hasFinishedLoading());
		assertEquals(15 / J2MEScreen.scaleFactor, font.getFontHeight(), 0.01);
		assertTrue(font.stringWidth("Hello") > font.stringWidth("Hi"));
	}

	@Test
	public void textChangesPixels() {
		Image img = Image.createImage(120, 40);
		J2MEGraphics g = new J2MEGraphics(img.getGraphics());
		assertEquals(0, inked(img));
		g.setFont(font);
		g.drawString("Hello", 0, 0, 15, 4, 0x10);
		int line = inked(img);
		assertTrue(line > 20);
		// laid out text, wrapped into two lines
		Object block = g.layoutText("Hello world", 9, 6, 0x10);
		assertTrue(g.getLayedoutTextHeight(block) > font.getFontHeight());
		g.translate(0, 2.5);
		g.drawTextBlock(block, 0, 0);
		assertTrue(inked(img) > line + 20);
	}

	@Test
	public void antialiasedLinesStopAtTheClipsEdge() {
		Image img = Image.createImage(20, 20);
		J2MEGraphics g = new J2MEGraphics(img.getGraphics());
		g.setAntialias(true);
		double edge = 20 / J2MEScreen.scaleFactor, mid = 10.5 / J2MEScreen.scaleFactor;
		g.drawLine(mid, 0, mid, edge); // down to the bottom edge
		g.drawLine(0, mid, edge, mid); // across to the right edge
		assertTrue(inked(img) >= 38);
	}
}
