package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Controllers from Lua (src/test/lua/ControllersTest.lua): a NavigationControllerView pushing and popping a
 * ControllerView bound to a module, a TabControllerView switching tabs, the contextual menu built by
 * Screen.buildCommandList, and a ModelController's listeners.
 */
public class ControllersTest {
	static LuaVm vm;

	@BeforeClass
	public static void setUp() throws Exception {
		MicroEmu.setUp();
		AppContext.getInstance().getScreen();
		vm = new LuaVm(System.out);
		LuaBinding.registerVM(vm);
		// in Bootstrap's order
		View.registerView();
		ControlView.registerView();
		Label.register();
		Button.register();
		LayoutManagers.register();
		Animator.register();
		ImageCache.register();
		FontManager.registerFontManager();
		ControllerView.registerView();
		NavigationController.registerView();
		TabController.registerView();
		ModelController.registerModelController();
		Screen.register();
		String[] modules = { "RootModule", "ChildModule", "TabsModule", "MenuModule", "Model" };
		for (int i = 0; i < modules.length; i++) {
			ModuleManager.onLoaded(modules[i], null, true); // what the module loader does once a module ran
		}
		Object[] r = vm.pcall(LuaVm.loadScript("/ControllersTest", vm.getEnvironment()), null);
		assertEquals(String.valueOf(r.length > 1 ? r[1] : null), Boolean.TRUE, r[0]);
	}

	static Object global(String name) {
		return vm.getEnvironment().rawget(name);
	}

	static void run(String function) {
		Object[] r = vm.pcall(global(function), null);
		assertEquals(String.valueOf(r.length > 1 ? r[1] : null), Boolean.TRUE, r[0]);
	}

	static void finishAnimations() throws InterruptedException {
		long end = System.currentTimeMillis() + 3000;
		while (Animator.getInstance().hasRunningAnimations() && System.currentTimeMillis() < end) {
			Animator.getInstance().updateAnimations();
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

		run("pushChild");
		View child = (View)global("child");
		assertEquals(new Double(1), global("childLoads"));
		assertSame(child, ((View)global("childContent")).superView);
		assertSame(nav, child.superView);
		assertNull(root.superView);
		finishAnimations();

		nav.handleEvent(key(64)); // right soft key: back
		finishAnimations();
		assertSame(nav, root.superView);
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
	public void tabControllerSwitchesContent() {
		Screen.register();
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
			root.handleEvent(e);
		}
		assertSame(tabs, second.superView);
		assertNull(first.superView);
	}

	@Test
	public void contextualMenuRunsCommandAndCloses() throws Exception {
		Screen.register();
		run("buildMenu");
		ControllerView controller = (ControllerView)global("menuController");
		Screen.getRootLayer().addSubView(controller);
		controller.handleEvent(key(32)); // left soft key: menu
		View menu = Screen.getCurrentComponent();
		View overlay = (View)menu.getSubViews().elementAt(0);
		assertEquals(1, overlay.getSubViews().size());
		Button command = (Button)overlay.getSubViews().elementAt(0);
		assertEquals("Reload", command.text);
		assertTrue(!Screen.getRootLayer().enabled);

		command.handleEvent(key(16)); // fire
		assertEquals("refresh", global("menuAction"));
		Timer2 timer = Timer2.getInstance();
		timer.start();
		long end = System.currentTimeMillis() + 2000;
		while (Screen.getCurrentComponent() != null && System.currentTimeMillis() < end) {
			Object msg = timer.nextMessage();
			if (msg instanceof Runnable) ((Runnable)msg).run();
		}
		assertNull(Screen.getCurrentComponent());
		assertTrue(Screen.getRootLayer().enabled);
	}

	@Test
	public void modelControllerCallsListeners() {
		run("useModel");
		assertEquals(new Double(11), global("heardA"));
		assertEquals(new Double(1), global("heardB"));
	}
}
