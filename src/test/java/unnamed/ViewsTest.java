package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jallador.m2active.client.j2me.hal.J2MEGraphics;

/**
 * Views from Lua (src/test/lua/ViewsTest.lua): a tree laid out by the border, vertical box and grid layouts,
 * a Button click reaching its Lua listener, a Timer calling Lua through EventQueue, an Animator block, and an
 * Alert whose buttons answer taps while it stays modal.
 */
public class ViewsTest {
	static LuaVm vm;

	@BeforeClass
	public static void setUp() throws Exception {
		vm = MicroEmu.startClient();
		MicroEmu.script("ViewsTest");
	}

	static View view(String name) {
		return (View)vm.getEnvironment().rawget(name);
	}

	static double px(double mm) {
		return Screen.snapToPixel(mm);
	}

	static void assertFrame(String name, double x, double y, double w, double h) {
		View v = view(name);
		assertEquals(name + ".x", x, v.x, 1e-9);
		assertEquals(name + ".y", y, v.y, 1e-9);
		assertEquals(name + ".width", w, v.width, 1e-9);
		assertEquals(name + ".height", h, v.height, 1e-9);
	}

	@Test
	public void layoutsComputeFrames() {
		assertFrame("button", 0, 0, px(100), px(10));
		assertFrame("field", 0, px(188), px(100), px(12));
		assertFrame("image", 0, px(10), px(20), px(178));
		assertFrame("scroll", px(20), px(10), px(80), px(178));
		assertFrame("content", 0, 0, px(80), 300);
		assertFrame("text", 0, px(5), px(80), px(30));
		assertFrame("grid", 0, px(5) + px(30) + px(5), px(80), px(40));
		assertFrame("left", 0, 0, px(40), px(40));
		assertFrame("right", px(40), 0, px(80) - px(40), px(40));
	}

	@Test
	public void buttonClickReachesLua() throws Exception {
		View root = view("root");
		PointerEvent e = new PointerEvent();
		e.set(0, 5, 5);
		MicroEmu.handle(root, e);
		e = new PointerEvent();
		e.set(1, 5, 5);
		MicroEmu.handle(root, e);
		assertEquals(new Double(1), vm.getEnvironment().rawget("clicked"));
		assertEquals("OK", vm.getEnvironment().rawget("clickedText"));
	}

	@Test
	public void timerFiresLuaFunction() throws Exception {
		MicroEmu.call("startTimer", null);
		for (int i = 0; i < 40 && vm.getEnvironment().rawget("fired") == null; i++) {
			Thread.sleep(50);
		}
		assertEquals("t1", vm.getEnvironment().rawget("fired"));
	}

	@Test
	public void animatorMovesViewToTarget() throws Exception {
		final View mover = view("mover");
		final Object[] started = new Object[2];
		MicroEmu.onMain(new Runnable() {
			public void run() {
				vm.pcall(vm.getEnvironment().rawget("animate"), null);
				started[0] = new Double(mover.x);
				started[1] = Boolean.valueOf(Animator.getInstance().hasRunningAnimations());
			}
		});
		assertEquals(new Double(0), started[0]);
		assertEquals(Boolean.TRUE, started[1]);
		for (int i = 0; i < 400 && Animator.getInstance().hasRunningAnimations(); i++) {
			Thread.sleep(5);
		}
		assertEquals(30, mover.x, 1e-9);
		assertEquals(new Double(40), mover.rawget("backColorOpacity"));
		assertEquals(new Double(80), mover.rawget("focusedBackColorOpacity"));
	}

	// taps as the screen posts them to the main loop (press, release) at x, y on the screen
	static void tap(double x, double y) throws InterruptedException {
		for (int type = 0; type < 2; type++) {
			PointerEvent e = ObjectPool.obtainPointerEvent();
			e.set(type, x, y);
			EventQueue.getInstance().post(e);
		}
		MicroEmu.onMain(null);
	}

	@Test
	public void alertButtonAnswersTapWhileAlertStaysModal() throws Exception {
		MicroEmu.call("showAlert", null);
		View bar = Screen.getCurrentComponent();
		tap(0.5, 0.5); // beside the alert: swallowed
		assertSame(bar, Screen.getCurrentComponent());
		View yes = (View)((View)view("alert").getSubViews().elementAt(2)).getSubViews().elementAt(0);
		double x = yes.width / 2, y = yes.height / 2;
		for (View v = yes; v != null; v = v.superView) {
			x += v.x;
			y += v.y;
		}
		tap(x, y);
		assertEquals("Yes1", vm.getEnvironment().rawget("dismissed"));
		assertNull(Screen.getCurrentComponent());
	}

	@Test
	public void softkeyFindsNestedBackButton() throws Exception {
		final View top = new View();
		final View row = new View();
		final Button hide = new Button();
		hide.backButton = true;
		row.addSubView(new Button());
		row.addSubView(hide);
		top.addSubView(row);
		final Object[] found = new Object[1];
		MicroEmu.onMain(new Runnable() {
			public void run() {
				Screen.updateSoftkeys(top);
				found[0] = Screen.getCurrentSoftkey();
				Screen.updateSoftkeys(null);
			}
		});
		assertSame(hide, found[0]);
	}

	@Test
	public void keyboardScriptBuildsPhoneKeys() throws Exception {
		assertTrue(AppContext.getInstance().getScreen().hasPointerSupport()); // so Bootstrap runs /keyboardbootstrap
		for (int i = 0; i < 40 && !KeyboardManager.instance.isKeyboardShown(); i++) {
			MicroEmu.onMain(new Runnable() {
				public void run() {
					KeyboardManager.instance.applyConstraint(4); // KEYBOARD_PHONE, once the keyboard script has run
				}
			});
			Thread.sleep(50);
		}
		assertTrue(KeyboardManager.instance.isKeyboardShown());
		View keyboard = (View)Screen.getOverlayLayer().getSubViews().elementAt(0);
		assertEquals(5, keyboard.getSubViews().size()); // 4 rows of digits and del/hide/ok
		assertEquals(5.0 * 5, keyboard.preferredHeight, 1e-9); // rows of 5 mm
	}

	@Test
	public void blockLayoutSizedToContentSettles() {
		View block = view("block");
		assertEquals(px(10) + px(2), block.preferredHeight, 1e-9);
		assertFalse(block.isLayoutDirty()); // a second pass found the same height
	}

	@Test
	public void bucketLayoutGivesFilledBucketsTheRows() {
		View buckets = view("buckets");
		double w = buckets.width, h = buckets.height / 2;
		assertFrame("bucketA", (w - w * 20 / 30) / 2, 0, w * 20 / 30, h);
		assertFrame("bucketB", 0, h, w, h);
	}

	@Test
	public void edgeLayoutAnimatesSideViewsToTheirWidths() throws Exception {
		MicroEmu.call("layoutEdges", null);
		for (int i = 0; i < 400 && Animator.getInstance().hasRunningAnimations(); i++) {
			Thread.sleep(5);
		}
		View edge = view("edge");
		assertFrame("edgeWest", -10, 0, 10, edge.height);
		assertFrame("edgeEast", edge.width, 0, 15, edge.height);
	}

	// characters typed on the keyboard, as the main loop hands them to the view
	static void type(View v, String text) throws InterruptedException {
		for (int i = 0; i < text.length(); i++) {
			KeyInputEvent e = new KeyInputEvent();
			e.set(text.charAt(i), false);
			MicroEmu.handle(v, e);
		}
	}

	static Image paint(final View v, double mmWide) throws InterruptedException {
		double s = AppContext.getInstance().getScreen().getScaleFactor();
		final Image img = Image.createImage((int)(mmWide * s), (int)(v.height * s));
		MicroEmu.onMain(new Runnable() {
			public void run() {
				v.paint(new J2MEGraphics(img.getGraphics()));
			}
		});
		return img;
	}

	@Test
	public void textViewCapitalizesAsSet() throws Exception {
		MicroEmu.call("buildCaps", null);
		View caps = view("caps");
		type(caps, "ab");
		assertEquals("Ab", caps.rawget("text"));
		MicroEmu.call("noCaps", null);
		type(caps, "c");
		assertEquals("Abc", caps.rawget("text"));
	}

	@Test
	public void addSubViewAtInsertsAtTheIndex() {
		View parent = new View(), a = new View(), b = new View();
		parent.addSubViewAt(a, 0);
		parent.addSubViewAt(b, 0);
		assertSame(b, parent.getSubViews().elementAt(0));
		assertSame(a, parent.getSubViews().elementAt(1));
	}

	@Test
	public void textFieldTypesAfterItsTextWasShortened() throws Exception {
		View field = (View)MicroEmu.call("newField", null)[1];
		type(field, "hello");
		MicroEmu.call("setText", new Object[] { field, "hi" });
		type(field, "x");
		assertEquals("hix", field.rawget("text"));
	}

	@Test
	public void clearedTextFieldDrawsNewTextFromItsStart() throws Exception {
		View fresh = (View)MicroEmu.call("newField", null)[1];
		type(fresh, "ab");
		View field = (View)MicroEmu.call("newField", null)[1];
		type(field, "a long text that does not fit in the field");
		MicroEmu.touch(field, 0, field.width - 1.9, 2.5); // the clear button at the field's right end
		MicroEmu.touch(field, 1, field.width - 1.9, 2.5);
		assertEquals("", field.rawget("text"));
		type(field, "ab");
		assertEquals(J2MEGraphicsTest.inked(paint(fresh, 15)), J2MEGraphicsTest.inked(paint(field, 15)));
	}

	@Test
	public void imageViewShowsTheImageOfAnHttpOperation() throws Exception {
		ImageCache.getInstance().putImage("first.png", ControllersTest.square(4, 0xFFFF0000));
		MicroEmu.call("showImage", null);
		View shown = view("shown");
		assertEquals(0xFFFF0000, ControllersTest.rgb(paint(shown, 4), 2, 2));
		MicroEmu.call("swapImage", null);
		// as OperationRunner puts the image it received: under its URL without the scheme
		ImageCache.getInstance().putImage("127.0.0.1:9/second.png", ControllersTest.square(4, 0xFF0000FF));
		assertEquals(0xFF0000FF, ControllersTest.rgb(paint(shown, 4), 2, 2));
	}

	@Test
	public void flingPastTheRightEndTakesItsTime() throws Exception {
		MicroEmu.call("buildFling", null);
		final View fling = view("fling"), strip = view("flingStrip");
		MicroEmu.touch(fling, 0, 40, 10);
		Thread.sleep(30);
		MicroEmu.touch(fling, 2, 30, 10);
		Thread.sleep(30);
		MicroEmu.touch(fling, 2, 10, 10); // the finger has moved the strip 30 mm to the left, fast
		final double[] x = new double[1];
		MicroEmu.onMain(new Runnable() {
			public void run() {
				PointerEvent e = new PointerEvent();
				e.set(1, 10, 10);
				fling.handleEvent(e);
				Animator.getInstance().updateAnimations(); // the first frame after the release
				x[0] = strip.x;
			}
		});
		assertTrue(x[0] > -40);
		for (int i = 0; i < 600 && Animator.getInstance().hasRunningAnimations(); i++) {
			Thread.sleep(5);
		}
		assertEquals(px(-100), strip.x, 1e-9); // at the right end
	}

	@Test
	public void scrollToRectMovesOnlyTheAxisThatNeedsIt() throws Exception {
		MicroEmu.call("buildFling", null);
		final ScrollView fling = (ScrollView)view("fling");
		final View strip = view("flingStrip");
		strip.preferredHeight = 400;
		MicroEmu.onMain(new Runnable() {
			public void run() {
				fling.validate();
				strip.x = px(-50);
				fling.scrollToRect(new Rect(60, 300, 10, 10), false); // below: only a vertical scroll
			}
		});
		assertEquals(px(-50), strip.x, 1e-9);
		assertTrue(strip.y < -100);
		MicroEmu.onMain(new Runnable() {
			public void run() {
				strip.x = 0;
				fling.scrollToRect(new Rect(0, 0, 10, 10), false); // the top left corner, scrolled away
			}
		});
		assertEquals(0, strip.y, 1e-9);
	}
}
