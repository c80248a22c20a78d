/*
 * Script-callable function that requests an image over HTTP through the ImageCache manager, either
 * from a URL string or from an HttpOperation, with an optional group hint as second argument, and
 * pushes the manager's String result as its single return value.
 */
package unnamed;

final class LoadHttpImageFunction implements Function {
    LoadHttpImageFunction() {
    }

    public final int call(Arguments args, int nargs) {
        String image = null;
        String hint = null;

        if (nargs == 1 || nargs == 2) {
            Object arg = args.getArgument(0);
            if (nargs == 2) {
                hint = (String) args.getArgument(1);
            }
            if (arg instanceof String) {
                image = ImageCache.getManager().requestHttpImage((String) arg, hint);
            } else if (arg instanceof HttpOperation) {
                image = ImageCache.getManager().scheduleHttpImage((HttpOperation) arg, hint);
            }
        } else {
            throw new RuntimeException(
                    "Incorrect number of arguments, expecting  <url|operation>,[group]");
        }
        // If the first argument is neither a String nor an HttpOperation, image stays null and
        // null is pushed.
        args.push(image);
        return 1;

    }
}
