package unnamed;

final class AnimationTask implements Runnable
{
    private final TextField owner;

    AnimationTask(final TextField owner) {
        this.owner = owner;
    }

    public final void run() {
        final ScrollView scrollView = this.owner.getScrollView();
        if(scrollView != null) {
            bo.setDelay(300);
            scrollView.hasFocusableChild();
            bo.getInstance().commitAnimations();
        }
    }
}
