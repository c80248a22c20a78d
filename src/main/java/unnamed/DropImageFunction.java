/*
 * Removes the named image from the shared ImageCache and returns no results; any argument count
 * other than one throws.
 */
package unnamed;

final class DropImageFunction implements Function {
    public final int call(Arguments frame, int argCount) {
        if (argCount == 1) {
            String name = (String)frame.getArg(0);
            ImageCache.getInstance().dropImage(name);
            return 0;
        } else {
            throw new RuntimeException("Incorrect number of arguments, expecting name of image to drop");
        }
    }
}
