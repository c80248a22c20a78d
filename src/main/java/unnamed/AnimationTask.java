/*
 * Runnable that snaps its owner field's scroll view vertically after setting the animator delay to
 * 300, then commits the queued animations.
 */
package unnamed;

final class AnimationTask implements Runnable
{
    private final TextField owner;

    AnimationTask(final TextField owner) {
        this.owner = owner;
    }

    public final void run() {
        final ScrollView scrollView = this.owner.getForm();
        // A field with no scroll view leaves the run doing nothing.
        if(scrollView != null) {
            Animator.setDelay(300);
            scrollView.snapContainerVertically();
            Animator.getInstance().commitAnimations();
        }
    }
}
