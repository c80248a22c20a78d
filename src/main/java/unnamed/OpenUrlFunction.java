/*
 * Asks the device to open a URL and pushes Boolean.TRUE or Boolean.FALSE as the single result; any
 * count other than one throws.
 */
package unnamed;

final class OpenUrlFunction implements Function {
    public final int call(Arguments frame, int argCount) {
        if (1 == argCount) {
            String url = (String)frame.getArg(0);
            if (AppContext.getInstance().getDevice().openUrl(url)) {
                frame.pushResult(Boolean.TRUE);
            } else {
                frame.pushResult(Boolean.FALSE);
            }

            return 1;
        } else {
            throw new RuntimeException("Incorrect number of arguments, expecting URL");
        }
    }
}
