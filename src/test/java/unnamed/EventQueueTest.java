package unnamed;

import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The EventQueue: high priority first, delayed items when due, cancelled ones never. */
public class EventQueueTest {
	@Test(timeout = 10000)
	public void order() {
		EventQueue timer = EventQueue.getInstance();
		Object a = new Object(), b = new Object(), c = new Object(), d = new Object();
		timer.schedule(c, 100);
		timer.schedule(d, 50);
		timer.post(a);
		timer.invokeLaterWithHighPriority(b);
		timer.cancel(d);
		Object[] expected = { b, a, c };
		for (int i = 0; i < expected.length; i++) {
			Object msg;
			do {
				msg = timer.nextMessage();
			} while (msg != a && msg != b && msg != c && msg != d);
			assertSame(expected[i], msg);
		}
	}
}
