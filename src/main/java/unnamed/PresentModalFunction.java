/*
 * Loads a ControllerView's view, pushes it onto the Screen, and animates its y from the view's
 * height to 0 with a 300 delay.
 */
package unnamed;

final class PresentModalFunction implements Function {
    public final int call(Arguments frame, int argCount) {
        if (argCount == 1) {
            ControllerView view = (ControllerView)frame.getArg(0);
            view.ensureViewLoaded();
            Screen.pushComponent(view);
            view.y = view.height;
            // This start value is set before Animator.setDelay, so only the later move to 0 is
            // committed as an animation.
            view.rawset("y", new Double(view.height));
            Animator.setDelay(300);
            view.rawset("y", new Double(0.0D));
            Animator.getInstance().commitAnimations();
            return 0;
        } else {
            throw new RuntimeException("Incorrect number of arguments, expect <controllerview>");
        }
    }
}
