/*
 * Creates an HttpPostOperation from a URL and an optional config string and pushes it as the
 * single result. Any count other than one or two throws.
 */
package unnamed;

final class NewHttpPostOperationFunction implements Function {
    public final int call(Arguments frame, int argCount) {
        if (1 == argCount) {
            String url = (String)frame.getArg(0);
            frame.pushResult(new HttpPostOperation(url));
            return 1;
        }
        else if (2 == argCount) {
            String url = (String)frame.getArg(0);
            String config = (String)frame.getArg(1);
            frame.pushResult(new HttpPostOperation(url, config));
            return 1;
        }
        else {
            throw new RuntimeException("Incorrect number of arguments, expected: url, [config]");
        }
    }
}
