package com.jallador.m2active.client.j2me.hal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.AppContext;
import unnamed.KeyInputEvent;
import unnamed.MicroEmu;
import unnamed.ModifiedEvent;
import unnamed.ObjectPool;
import unnamed.PointerEvent;
import unnamed.EventQueue;

/** Touch and keys from the MIDP canvas through the EventQueue, as Bootstrap's loop receives them. */
public class J2MEInputTest {
	static J2MEScreen screen;

	@BeforeClass
	public static void setUp() throws Exception {
		MicroEmu.setUp();
		screen = (J2MEScreen) AppContext.getInstance().getScreen();
	}

	// the next queued message of the given class (paint and other runnables are skipped)
	static Object next(Class type) {
		while (true) {
			Object msg = EventQueue.getInstance().nextMessage();
			if (type.isInstance(msg)) {
				return msg;
			}
		}
	}

	@Test(timeout = 10000)
	public void pointerEventsArriveInMillimetresAndTranslate() {
		double s = J2MEScreen.scaleFactor;
		screen.pointerPressed((int) (10 * s) + 1, (int) (20 * s) + 1);
		screen.pointerDragged(3, 4);
		PointerEvent e = (PointerEvent) next(PointerEvent.class);
		assertEquals(0, e.type);
		assertEquals(10.0, e.x, 0.2);
		assertEquals(20.0, e.y, 0.2);
		// Bootstrap moves it into its primary component's coordinates
		e.translate(4, 5);
		assertEquals(6.0, e.x, 0.2);
		assertEquals(15.0, e.y, 0.2);
		PointerEvent drag = (PointerEvent) next(PointerEvent.class);
		assertEquals(2, drag.type);
		// recycled events come back from the pool cleared
		drag.consume();
		drag.recycle();
		PointerEvent again = ObjectPool.obtainPointerEvent();
		assertSame(drag, again);
		assertTrue(!again.isConsumed() && again.x == 0 && again.type == 0);
	}

	@Test(timeout = 10000)
	public void multitapKeysBecomeCharacters() {
		J2MEMultitapInputManager input = (J2MEMultitapInputManager) AppContext.getInstance().getInputManager();
		input.keyPressed('2');
		input.keyPressed('2');
		input.keyPressed('3'); // another key commits the pending 'b'
		KeyInputEvent k = (KeyInputEvent) next(KeyInputEvent.class);
		assertEquals('a', k.character);
		assertTrue(k.pressed);
		k = (KeyInputEvent) next(KeyInputEvent.class);
		assertEquals('b', k.character);
		assertTrue(k.pressed);
		k = (KeyInputEvent) next(KeyInputEvent.class);
		assertEquals('b', k.character);
		assertTrue(!k.pressed);
		k = (KeyInputEvent) next(KeyInputEvent.class);
		assertEquals('d', k.character);
		// navigation and soft keys are flag events; they commit the pending 'd'
		input.keyPressed(-1);
		input.keyPressed(-7);
		k = (KeyInputEvent) next(KeyInputEvent.class);
		assertEquals('d', k.character);
		assertTrue(!k.pressed);
		ModifiedEvent m = (ModifiedEvent) next(ModifiedEvent.class);
		assertTrue(m.isUp());
		m = (ModifiedEvent) next(ModifiedEvent.class);
		assertTrue(m.isRightSoftKey());
	}
}
