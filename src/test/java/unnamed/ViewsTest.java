package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Views from Lua (src/test/lua/ViewsTest.lua): a tree laid out by the border, vertical box and grid layouts,
 * a Button click reaching its Lua listener, a Timer calling Lua through Timer2, and an Animator block.
 */
public class ViewsTest {
	static LuaVm vm;

	@BeforeClass
	public static void setUp() throws Exception {
		MicroEmu.setUp();
		AppContext.getInstance().getScreen(); // sets Screen's scale factor, as the client's start does
		vm = new LuaVm(System.out);
		LuaBinding.registerVM(vm);
		// in Bootstrap's order
		View.registerView();
		ControlView.registerView();
		Label.register();
		Button.register();
		LayoutManagers.register();
		Animator.register();
		ScrollView.registerView();
		ObjectStore.register();
		ImageCache.register();
		ImageView.registerView();
		FontManager.registerFontManager();
		ControllerView.registerView();
		TextField.registerView();
		TextView.registerView();
		Timer.register();
		Window.register();
		Screen.register();
		Controller.register();
		KeyboardManager.register();
		ActivityIndicator.register();
		Object[] r = vm.pcall(LuaVm.loadScript("/ViewsTest", vm.getEnvironment()), null);
		assertEquals(String.valueOf(r.length > 1 ? r[1] : null), Boolean.TRUE, r[0]);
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
	public void buttonClickReachesLua() {
		View root = view("root");
		PointerEvent e = new PointerEvent();
		e.set(0, 5, 5);
		root.handleEvent(e);
		e = new PointerEvent();
		e.set(1, 5, 5);
		root.handleEvent(e);
		assertEquals(new Double(1), vm.getEnvironment().rawget("clicked"));
		assertEquals("OK", vm.getEnvironment().rawget("clickedText"));
	}

	@Test
	public void timerFiresLuaFunction() throws Exception {
		vm.pcall(vm.getEnvironment().rawget("startTimer"), null);
		Timer2 timer = Timer2.getInstance();
		timer.start();
		// Bootstrap's main loop, for the messages queued on Timer2 until the timer's LuaCall has run
		long end = System.currentTimeMillis() + 2000;
		while (vm.getEnvironment().rawget("fired") == null && System.currentTimeMillis() < end) {
			Object msg = timer.nextMessage();
			if (msg instanceof LuaCall) {
				LuaCall call = (LuaCall)msg;
				Object[] args = call.args;
				if (call.target != null) {
					args = new Object[call.args == null ? 1 : call.args.length + 1];
					args[0] = call.target;
					if (call.args != null) System.arraycopy(call.args, 0, args, 1, call.args.length);
				}
				vm.pcall(call.state, args);
				if (call.result != null) call.result.deliver(call);
			} else if (msg instanceof Runnable) {
				((Runnable)msg).run();
			}
		}
		assertEquals("t1", vm.getEnvironment().rawget("fired"));
	}

	@Test
	public void animatorMovesViewToTarget() throws Exception {
		View mover = view("mover");
		vm.pcall(vm.getEnvironment().rawget("animate"), null);
		assertEquals(0, mover.x, 1e-9);
		assertTrue(Animator.getInstance().hasRunningAnimations());
		long end = System.currentTimeMillis() + 2000;
		while (Animator.getInstance().hasRunningAnimations() && System.currentTimeMillis() < end) {
			Animator.getInstance().updateAnimations();
			Thread.sleep(5);
		}
		assertEquals(30, mover.x, 1e-9);
	}

	@Test
	public void keyboardScriptBuildsPhoneKeys() {
		Object[] r = vm.pcall(LuaVm.loadScript("/keyboardbootstrap", vm.getEnvironment()), null);
		assertEquals(String.valueOf(r.length > 1 ? r[1] : null), Boolean.TRUE, r[0]);
		assertTrue(AppContext.getInstance().getScreen().hasPointerSupport());
		KeyboardManager.instance.applyConstraint(4); // KEYBOARD_PHONE
		assertTrue(KeyboardManager.instance.isKeyboardShown());
		View keyboard = (View)Screen.getOverlayLayer().getSubViews().elementAt(0);
		assertEquals(5, keyboard.getSubViews().size()); // 4 rows of digits and del/hide/ok
		assertEquals(7.0 * 5, keyboard.preferredHeight, 1e-9);
	}
}
