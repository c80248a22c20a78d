package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Screen's component stack: pushed components cover the root layer, take the events and are sized to the screen. */
public class ScreenTest {
	static class Recorder extends View {
		Event last;

		public void handleEvent(Event event) {
			last = event;
			super.handleEvent(event);
		}
	}

	@BeforeClass
	public static void setUp() throws Exception {
		MicroEmu.setUp();
		LuaBinding.registerVM(new LuaVm(System.out));
		View.registerView();
		Screen.register();
		AppContext.getInstance().getScreen(); // the device screen, as Client.startApp makes it before any view
		Screen.setOrigin(30, 40);
	}

	@Test
	public void componentStack() {
		Recorder root = new Recorder();
		Screen.getRootLayer().addSubView(root);
		Recorder modal = new Recorder();
		Screen.pushComponent(modal);
		assertSame(modal, Screen.getCurrentComponent());
		assertFalse(Screen.getRootLayer().enabled);
		assertEquals(30, modal.width, 0.001);
		assertEquals(40, modal.height, 0.001);

		PointerEvent e = ObjectPool.obtainPointerEvent();
		e.set(1, 5, 5);
		Screen.dispatchEvent(e);
		assertSame(e, modal.last);
		assertNull(root.last);

		Screen.popComponent();
		assertNull(Screen.getCurrentComponent());
		assertTrue(Screen.getRootLayer().enabled);
		assertNull(modal.superView);
		Screen.dispatchEvent(e);
		assertSame(e, root.last);
	}

	@Test
	public void pixelSnapping() {
		Screen.setScaleFactor(4);
		assertEquals(0.25, Screen.pixelSize, 0);
		assertEquals(1.25, Screen.snapToPixel(1.2), 1e-9);
		assertEquals(1.0, Screen.floorToPixel(1.2), 1e-9);
		Screen.setScaleFactor(160 / 25.4);
	}
}
