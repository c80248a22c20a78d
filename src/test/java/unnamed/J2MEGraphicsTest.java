package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jallador.m2active.client.j2me.hal.J2MEBitmap;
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
		return inked(img, 0);
	}

	// the pixels that are not white in the columns from fromX on
	static int inked(Image img, int fromX) {
		int[] px = new int[img.getWidth() * img.getHeight()];
		img.getRGB(px, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
		int n = 0;
		for (int i = 0; i < px.length; i++) {
			if ((px[i] & 0xffffff) != 0xffffff && i % img.getWidth() >= fromX) {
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

	@Test
	public void textStartingLeftOfTheClipShowsInsideIt() {
		Image[] img = { Image.createImage(120, 40), Image.createImage(120, 40) };
		for (int i = 0; i < 2; i++) {
			Graphics mg = img[i].getGraphics();
			mg.setClip(4 * i, 0, 120, 40); // the second through the first glyph
			J2MEGraphics g = new J2MEGraphics(mg);
			g.setFont(font);
			g.drawString("Hello world", 0, 0, 30, 4, 0x10);
		}
		assertEquals(inked(img[0], 4), inked(img[1]));
		// a newline in centred text sits on its line's row, at the line's end
		Object block = font.layoutText("ab\ncd", 20.0, 20.0, 0x11);
		assertEquals(font.offsetInLayedoutText(block, 0).y, font.offsetInLayedoutText(block, 2).y, 0.01);
	}

	@Test
	public void deviceFontTextIsCentred() {
		Image img = Image.createImage(120, 20);
		J2MEGraphics g = new J2MEGraphics(img.getGraphics()); // no bitmap font: the device's draws
		g.drawString("Hello world", 0, 0, 120 / J2MEScreen.scaleFactor, 3, Graphics.HCENTER | Graphics.TOP);
		int right = inked(img, 60);
		assertTrue(right > 0 && Math.abs(inked(img) - 2 * right) < right / 2);
	}

	@Test
	public void rectanglesAndCopiesKeepTheirPlaceWithClipAndTranslation() {
		double sf = J2MEScreen.scaleFactor;
		Image img = Image.createImage(60, 40);
		Graphics mg = img.getGraphics();
		mg.setClip(10, 10, 20, 20);
		J2MEGraphics g = new J2MEGraphics(mg);
		g.setStyle(3); // fill and stroke
		g.setForegroundColor(0xff000000);
		g.setBackgroundColor(0x80ff0000);
		g.drawRect(0, 0, 40 / sf, 40 / sf); // its border lies outside the clip
		int[] px = new int[1];
		img.getRGB(px, 0, 1, 10, 20, 1, 1);
		assertTrue(Integer.toHexString(px[0]), (px[0] & 0xffffff) != 0);
		// copyArea in translated coordinates: the black square at x 40 copied 10 further right
		mg.setClip(0, 0, 60, 40);
		mg.setColor(0);
		mg.fillRect(40, 30, 8, 8);
		g.translate(40 / sf, 30 / sf);
		g.copyArea(0, 0, 8 / sf, 8 / sf, 10 / sf, 0);
		img.getRGB(px, 0, 1, 54, 34, 1, 1);
		assertEquals(0, px[0] & 0xffffff);
	}

	@Test
	public void stretchablesWithStretchRowsOrColumnsOnlyGrowBothWays() {
		BitmapFactory f = AppContext.getInstance().getBitmapFactory();
		byte[] png = ColorUtil.readResource("compass.png"); // 48 x 48
		Paddable wide = f.createStretchableBitmap(png, new int[] { 24 }, new int[0], 0, 0, 0, 0);
		Paddable tall = f.createStretchableBitmap(png, new int[0], new int[] { 24 }, 0, 0, 0, 0);
		assertEquals(96, ((J2MEBitmap) wide.getStretchedInstance(96 / J2MEScreen.scaleFactor, 96 / J2MEScreen.scaleFactor)).getPixelsHeight());
		assertEquals(96, ((J2MEBitmap) tall.getStretchedInstance(96 / J2MEScreen.scaleFactor, 96 / J2MEScreen.scaleFactor)).getPixelsWidth());
	}
}
