/*
 * Marks an ActivityIndicator as animating, registers it with the Animator, and requests a repaint;
 * any argument count other than one throws.
 */
package unnamed;

final class StartFunction implements Function {
    public final int call(Arguments frame, int argCount) {
        if (argCount == 1) {
            ActivityIndicator indicator = (ActivityIndicator)frame.getArg(0);
            indicator.animating = true;
            Animator.getInstance().addRunningAnimation(indicator);
            indicator.requestRepaint2();
            return 0;
        } else {
            throw new RuntimeException("Incorrect number of arguments, expecting none");
        }
    }
}
