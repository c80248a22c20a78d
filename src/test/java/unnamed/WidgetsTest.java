package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import m2stub.Smux;
import m2stub.TimingStub;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jallador.m2active.client.j2me.hal.J2MEGraphics;

/**
 * The motorsport widgets from Lua (src/test/lua/WidgetsTest.lua): LiveTimingFeed against the stand-in's
 * formula1 channels replaying stubs/server/formula1-session.txt, and LapChart, WeatherGraph and
 * WindDirectionView drawing into a MIDP image. The client runs as it starts, its server being the stand-in.
 */
public class WidgetsTest {
	static LuaVm vm;
	static double scale;
	static Smux smux;
	static final File SESSION = new File("stubs/server/formula1-session.txt");

	@BeforeClass
	public static void setUp() throws Exception {
		TimingStub.attach(smux = Smux.start(7070), SESSION); // Config's smux port
		vm = MicroEmu.startClient();
		scale = AppContext.getInstance().getScreen().getScaleFactor();
		MicroEmu.script("WidgetsTest");
	}

	static Object global(String name) {
		return vm.getEnvironment().rawget(name);
	}

	/** Runs a global Lua function on the main loop. */
	static void callLua(String fn, Object arg) throws InterruptedException {
		MicroEmu.call(fn, arg == null ? null : new Object[] { arg });
	}

	static void waitFor(String global, Object value) throws InterruptedException {
		for (int i = 0; i < 100 && !value.equals(global(global)); i++) {
			Thread.sleep(50);
		}
		assertEquals(value, global(global));
	}

	static Object field(Object table, Object key) {
		return ((LuaCallback)table).rawget(key);
	}

	static Image paint(View view) {
		Image img = Image.createImage((int)(view.width * scale) + 1, (int)(view.height * scale) + 1);
		img.getGraphics().fillRect(0, 0, img.getWidth(), img.getHeight()); // black
		view.paint(new J2MEGraphics(img.getGraphics()));
		return img;
	}

	/** Whether a pixel within 2 of (x,y) mm is mostly red (or, with red false, any light colour). */
	static boolean inked(Image img, double x, double y, boolean red) {
		int[] px = new int[25];
		int cx = (int)(x * scale), cy = (int)(y * scale);
		img.getRGB(px, 0, 5, cx - 2, cy - 2, 5, 5);
		for (int i = 0; i < px.length; i++) {
			int r = (px[i] >> 16) & 255, g = (px[i] >> 8) & 255, b = px[i] & 255;
			if (red ? r > 120 && r > 2 * g && r > 2 * b : r + g + b > 150) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void feedDeliversSnapshotThenBroadcast() throws Exception {
		callLua("connect", null);
		waitFor("feedKind", "race 42");
		waitFor("firstLeader", "ABL");
		Object standings = global("standings");
		assertEquals("Ben Baker", field(field(standings, new Double(2)), "name"));
		assertEquals(new Double(25), field(field(standings, new Double(1)), "points"));
		assertEquals("Blue", field(field(global("teamStandings"), new Double(2)), "name"));
		assertEquals("COL", field(field(global("drivers"), new Double(2)), "abbr"));
		// broadcast: Baker passes Able
		waitFor("moved", "2@1/12");
		waitFor("leader", "BAK");
		waitFor("comment", "Lap 12: Baker takes the lead");
		assertEquals("ABL", field(global("rows"), new Double(2)));
	}

	@Test
	public void feedReportsASnapshotItCannotRead() throws Exception {
		smux.register("ltf-snapshot", new Smux.ChannelHandler() {
			public void opened(Smux.Channel c) {
			}

			public void data(Smux.Channel c, byte[] b) {
				try {
					c.send(new byte[] { 10, 20, 10 }); // a Record of 20 bytes, cut after the first
					c.close();
				} catch (IOException e) {
					// client gone
				}
			}
		});
		try {
			callLua("connect", new Double(7));
			waitFor("unavailable", Boolean.TRUE);
		} finally {
			TimingStub.attach(smux, SESSION);
		}
	}

	@Test
	public void lapChartDrawsEachDriversLine() throws Exception {
		callLua("lapChart", null);
		waitFor("ready", "lapChart");
		View chart = (View)global("chart");
		Font font = FontManager.instance.defaultFont;
		double axis = font.stringWidth("WWW"), lh = font.getFontHeight();
		double lap = (chart.width - axis - lh * 2) / 10;
		Image img = paint(chart);
		// rows are centred at (position + 1.5) * lh below the header; Baker (red) is second until lap 5, then first
		assertTrue(inked(img, axis + 2 * lap, 3 * lh, true));
		assertFalse(inked(img, axis + 2 * lap, 2 * lh, true));
		assertTrue(inked(img, axis + 8 * lap, 2 * lh, true));
		assertFalse(inked(img, axis + 8 * lap, 3 * lh, true));
	}

	/** A press and release at (x, y) mm in the view. */
	static void tap(View view, double x, double y) throws InterruptedException {
		MicroEmu.touch(view, 0, x, y);
		MicroEmu.touch(view, 1, x, y);
	}

	@Test
	public void lapChartTapHighlightsTheDriverTapped() throws Exception {
		callLua("lapChart", null);
		waitFor("ready", "lapChart");
		final View chart = (View)global("chart");
		final int[] paints = new int[1];
		final View holder = new View() { // puts the chart on the screen and counts the screen's paints
			protected void paintBackground(GraphicsContext g) {
				paints[0]++;
			}
		};
		MicroEmu.onMain(new Runnable() {
			public void run() {
				holder.width = chart.width;
				holder.height = chart.height;
				holder.addSubView(chart);
				Screen.getRootView().addSubView(holder);
				AppContext.getInstance().getScreen().requestRepaint();
			}
		});
		MicroEmu.onMain(null);
		Font font = FontManager.instance.defaultFont;
		double axis = font.stringWidth("WWW"), lh = font.getFontHeight();
		double lap = (chart.width - axis - lh * 2) / 10;
		try {
			int before = paints[0];
			tap(chart, axis / 2, 2.8 * lh); // the upper half of Baker's row, below the header of 1.5 rows
			MicroEmu.onMain(null);
			assertTrue(paints[0] > before);
			// the highlighted line is white
			assertFalse(inked(paint(chart), axis + 2 * lap, 3 * lh, true));
			tap(chart, axis + 8.5 * lap, 4.2 * lh); // Cole's row at lap 8, past his last lap
			Image img = paint(chart);
			assertFalse(inked(img, axis + 2 * lap, 4 * lh, true));
			assertTrue(inked(img, axis + 2 * lap, 3 * lh, true));
		} finally {
			MicroEmu.onMain(new Runnable() {
				public void run() {
					holder.removeFromSuperView();
				}
			});
		}
	}

	@Test
	public void lapChartDraggedBeforeAnyDriverPaints() throws Exception {
		MicroEmu.call("lapChart", new Object[] { Boolean.TRUE });
		View chart = (View)global("chart");
		MicroEmu.touch(chart, 0, 30, 10);
		MicroEmu.touch(chart, 2, 30, 12);
		paint(chart);
	}

	@Test
	public void weatherGraphStepsToTheNewValue() throws Exception {
		callLua("weatherGraph", null);
		waitFor("ready", "weatherGraph");
		View graph = (View)global("graph");
		Font font = FontManager.instance.defaultFont;
		double left = font.stringWidth("XXXX.X"), bottom = graph.height - font.stringHeight("period 15 minutes") - 1;
		double yScale = (bottom - 2 / scale) / 100, xScale = (graph.width - left) / 900;
		Image img = paint(graph);
		double low = bottom - 20 * yScale - 1 / scale, high = bottom - 80 * yScale - 1 / scale;
		assertTrue(inked(img, left + 300 * xScale, low, true));
		assertFalse(inked(img, left + 300 * xScale, high, true));
		assertTrue(inked(img, left + 750 * xScale, high, true));
		assertFalse(inked(img, left + 750 * xScale, low, true));
	}

	@Test
	public void windArrowTurnsWithTheAngle() throws Exception {
		View wind = null;
		boolean[] seen = new boolean[4];
		for (int a = 0; a <= 90; a += 90) {
			callLua("windDirection", new Double(a));
			waitFor("ready", "wind" + a);
			wind = (View)global("wind");
			for (int i = 0; i < 400 && Animator.getInstance().hasRunningAnimations(); i++) {
				Thread.sleep(10);
			}
			Image img = paint(wind);
			double c = wind.width / 2, d = 48 / scale * 0.15; // the compass placeholder is 48 pixels wide
			// 0 degrees: the bar runs up and down through the centre; 90 degrees: left to right
			seen[a / 45] = inked(img, c, c - d, false) && inked(img, c, c + d, false);
			seen[a / 45 + 1] = inked(img, c - d, c, false) && inked(img, c + d, c, false);
		}
		assertTrue(seen[0]);
		assertFalse(seen[1]);
		assertFalse(seen[2]);
		assertTrue(seen[3]);
	}
}
