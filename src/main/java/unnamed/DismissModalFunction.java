/*
 * Script function that takes no arguments. It slides the current screen component down by its own
 * height, then posts a DeferredRunner after the same 300 ms passed to Animator.setDelay; any other
 * argument count throws.
 */
package unnamed;

final class DismissModalFunction implements Function {

	public final int call(Arguments args, int count) {
		if (0 == count) {
			View controller = Screen.getCurrentComponent();
			if (controller != null) {
				// Slide the controller down, out of view
				int delay = 300;
				Animator.setDelay(delay);
				controller.rawset("y", new Double(controller.height));
				Animator.getInstance().commitAnimations();
				EventQueue.getInstance().postDelayedRunnable(new DeferredRunner(), delay);
			}
			return 0;
		} else {
			throw new RuntimeException("Incorrect number of arguments, expect <controllerview>");
		}
	}
}
