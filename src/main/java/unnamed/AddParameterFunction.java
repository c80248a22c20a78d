/*
 * Adds a key and value pair to the HttpOperation passed first, with no results returned; any
 * argument count other than three throws.
 */
package unnamed;

final class AddParameterFunction implements Function {
    public final int call(Arguments frame, int argCount) {
        if (argCount == 3) {
            HttpOperation op = (HttpOperation) frame.getArg(0);
            Object key = frame.getArg(1);
            Object value = frame.getArg(2);
            op.addParameter(key, value);
            return 0;
        } else {
            throw new RuntimeException("Incorrect number of arguments, expecting: key, value");
        }
    }
}
