package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jallador.m2active.client.j2me.hal.J2MEGraphics;

/**
 * Controllers from Lua (src/test/lua/ControllersTest.lua): a NavigationControllerView on the root layer showing
 * its root controller, pushing a ControllerView bound to a module and popping it on the right soft key, a
 * TabControllerView switching tabs, the contextual menu built by Screen.buildCommandList, and a ModelController's
 * listeners.
 */
public class ControllersTest {
	static LuaVm vm;

	@BeforeClass
	public static void setUp() throws Exception {
		vm = MicroEmu.startClient();
		String[] modules = { "RootModule", "ChildModule", "TabsModule", "MenuModule", "Model" };
		for (int i = 0; i < modules.length; i++) {
			ModuleManager.onLoaded(modules[i], null, true); // what the module loader does once a module ran
		}
		MicroEmu.script("ControllersTest");
	}

	static Object global(String name) {
		return vm.getEnvironment().rawget(name);
	}

	static void run(String function) throws InterruptedException {
		MicroEmu.call(function, null);
	}

	static void finishAnimations() throws InterruptedException {
		for (int i = 0; i < 600 && Animator.getInstance().hasRunningAnimations(); i++) {
			Thread.sleep(5);
		}
	}

	static ModifiedEvent key(int flags) {
		ModifiedEvent e = new ModifiedEvent();
		e.flags = flags;
		return e;
	}

	@Test
	public void navigationPushesAndPopsControllers() throws Exception {
		run("buildNavigation");
		NavigationController nav = (NavigationController)global("nav");
		View root = (View)global("rootController");
		assertSame(nav, root.superView);
		assertSame(root, ((View)global("rootContent")).superView);
		assertEquals(new Double(1), global("rootAppeared"));

		run("pushChild");
		View child = (View)global("child");
		assertEquals(new Double(1), global("childLoads"));
		assertSame(child, ((View)global("childContent")).superView);
		assertSame(nav, child.superView);
		assertNull(root.superView);
		finishAnimations();

		EventQueue.getInstance().post(key(64)); // right soft key, as the main loop gets it: presses the back button
		MicroEmu.onMain(null);
		finishAnimations();
		assertSame(nav, root.superView);
		assertEquals(new Double(2), global("rootAppeared"));
		assertNull(child.superView);
		assertEquals(new Double(1), global("childGone"));

		run("pushChild");
		finishAnimations();
		run("pushChild"); // a second child on top of the first
		finishAnimations();
		run("popToRoot");
		finishAnimations();
		assertSame(nav, root.superView);
		assertNull(((View)global("child")).superView);
	}

	static DrawSurface square(double mm, int color) {
		DrawSurface s = AppContext.getInstance().getBitmapFactory().createBitmap(mm, mm);
		GraphicsContext g = s.getGraphics();
		g.setBackgroundColor(color);
		g.setStyle(2);
		g.drawRect(0, 0, mm, mm);
		return s;
	}

	static int rgb(Image img, double x, double y) {
		int[] px = new int[1];
		double s = AppContext.getInstance().getScreen().getScaleFactor();
		img.getRGB(px, 0, 1, (int)(x * s), (int)(y * s), 1, 1);
		return px[0];
	}

	static int red(Image img, double x, double y) {
		return (rgb(img, x, y) >> 16) & 255;
	}

	static int blue(Image img, double x, double y) {
		return rgb(img, x, y) & 255;
	}

	@Test
	public void focusedBackButtonDrawsItsImageOverTheFocusedBackImage() throws Exception {
		ImageCache.getInstance().putImage("backbutton_normal.326.9.png", square(2, 0xFFFF0000));
		ImageCache.getInstance().putImage("backbutton_focused.326.9.png", square(6, 0xFF0000FF));
		run("buildNavigation");
		final Button back = (Button)((NavigationController)global("nav")).rawget("backButton");
		final Image img = Image.createImage(64, 40);
		MicroEmu.onMain(new Runnable() {
			public void run() {
				back.setText(null);
				back.width = 10;
				back.height = 6;
				back.focusGained(256);
				back.paint(new J2MEGraphics(img.getGraphics()));
			}
		});
		assertEquals(0xFFFF0000, rgb(img, 5, 3)); // the middle: the button's own image
		assertEquals(0xFF0000FF, rgb(img, 2.5, 3)); // beside it: the focused back image
	}

	@Test
	public void tabControllerSwitchesContent() throws Exception {
		run("buildTabs");
		View tabs = (View)global("tabs");
		View first = (View)global("firstTab");
		View second = (View)global("secondTab");
		assertSame(tabs, first.superView);
		assertNull(second.superView);
		// the tab bar: the selected tab's icon tinted over a light veil that leaves its white label readable, the
		// other tab's icon grey
		ImageCache.getInstance().putImage("one.png", square(3, 0xFFFFFFFF));
		ImageCache.getInstance().putImage("two.png", square(3, 0xFFFFFFFF));
		final View root = (View)global("tabsRoot");
		final Image img = Image.createImage(640, 1270);
		MicroEmu.onMain(new Runnable() {
			public void run() {
				root.paint(new J2MEGraphics(img.getGraphics()));
			}
		});
		double bar = root.height - Screen.snapToPixel(8), icon = bar + (8 - FontManager.instance.defaultFont.getFontHeight()) / 2;
		assertTrue(red(img, 25, icon) < blue(img, 25, icon));
		assertTrue(red(img, 75, icon) > 0x50 && red(img, 75, icon) == blue(img, 75, icon));
		assertTrue(red(img, 5, bar + 1) < 0xC0 && red(img, 5, bar + 1) > red(img, 55, bar + 1) + 0x20);
		// tap the second of the two tab buttons in the bar at the bottom
		double y = root.height - Screen.snapToPixel(8) / 2;
		for (int type = 0; type < 2; type++) {
			PointerEvent e = new PointerEvent();
			e.set(type, root.width * 3 / 4, y);
			MicroEmu.handle(root, e);
		}
		assertSame(tabs, second.superView);
		assertNull(first.superView);
		Field exit = Screen.class.getDeclaredField("exitLabel"); // the right soft key's label where the view may exit
		exit.setAccessible(true);
		assertEquals("Quit", exit.get(null));
	}

	@Test
	public void contextualMenuRunsCommandAndCloses() throws Exception {
		run("buildMenu");
		final ControllerView controller = (ControllerView)global("menuController");
		MicroEmu.onMain(new Runnable() {
			public void run() {
				Screen.getRootLayer().addSubView(controller);
			}
		});
		MicroEmu.handle(controller, key(32)); // left soft key: menu
		View menu = Screen.getCurrentComponent();
		View overlay = (View)menu.getSubViews().elementAt(0);
		assertEquals(1, overlay.getSubViews().size());
		Button command = (Button)overlay.getSubViews().elementAt(0);
		assertEquals("Reload", command.text);
		assertTrue(!Screen.getRootLayer().enabled);

		MicroEmu.handle(command, key(16)); // fire
		assertEquals("refresh", global("menuAction"));
		for (int i = 0; i < 40 && Screen.getCurrentComponent() != null; i++) {
			Thread.sleep(50);
		}
		assertNull(Screen.getCurrentComponent());
		assertTrue(Screen.getRootLayer().enabled);
	}

	@Test
	public void modelControllerCallsListeners() throws Exception {
		run("useModel");
		assertEquals(new Double(11), global("heardA"));
		assertEquals(new Double(1), global("heardB"));
	}

	@Test
	public void firstTabAddedSelectedIsShown() throws Exception {
		run("buildSelectedFirst");
		assertSame(global("selectedTabs"), ((View)global("selectedContent")).superView);
	}
}
