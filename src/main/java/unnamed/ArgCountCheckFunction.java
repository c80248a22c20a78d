/*
 * Accepts exactly one argument and ignores it; any other count throws, and no results are
 * returned.
 */
package unnamed;

final class ArgCountCheckFunction implements Function {
    public final int call(Arguments frame, int argCount) {
        if (argCount != 1) {
            throw new RuntimeException("Incorrect number of arguments");
        } else {
            return 0;
        }
    }

    ArgCountCheckFunction() {
    }
}
