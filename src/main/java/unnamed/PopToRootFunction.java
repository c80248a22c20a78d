/*
 * Pops the NavigationController passed as the only argument back to its root and returns no
 * results; other counts throw.
 */
package unnamed;

final class PopToRootFunction implements Function {
    public final int call(Arguments frame, int argCount) {
        if (argCount == 1) {
            ((NavigationController)frame.getArg(0)).popToRoot();
            return 0;
        } else {
            throw new RuntimeException("Incorrect number of arguments, expecting view to add and optional layout hint");
        }
    }
}
