/*
 * Runnable that, when the text view has a form, snaps that scroll view vertically as an animation
 * with a delay of 300 and then commits it.
 */
package unnamed;

final class RenderTask implements Runnable {
	private final TextView form;
	
	RenderTask(final TextView form) {
		this.form = form;
	}
	
	public final void run() {
		final ScrollView rootScrollBox;
		if ((rootScrollBox = this.form.getForm()) != null) {
			Animator.setDelay(300);
			rootScrollBox.snapContainerVertically();
			Animator.getInstance().commitAnimations();
		}
	}
}
