package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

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

		Timer2.getInstance().post(key(64)); // right soft key, as the main loop gets it: presses the back button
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

	@Test
	public void tabControllerSwitchesContent() throws Exception {
		run("buildTabs");
		View tabs = (View)global("tabs");
		View first = (View)global("firstTab");
		View second = (View)global("secondTab");
		assertSame(tabs, first.superView);
		assertNull(second.superView);
		// tap the second of the two tab buttons in the bar at the bottom
		View root = (View)global("tabsRoot");
		double y = root.height - Screen.snapToPixel(8) / 2;
		for (int type = 0; type < 2; type++) {
			PointerEvent e = new PointerEvent();
			e.set(type, root.width * 3 / 4, y);
			MicroEmu.handle(root, e);
		}
		assertSame(tabs, second.superView);
		assertNull(first.superView);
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
}
