/*
 * Script function that snaps its 'self' scroll view to the top; an optional second Boolean
 * argument is passed to snapToTop, otherwise false.
 */
package unnamed;

final class ScrollToTopFunction implements Function
{
    @Override
    public final int call(final Arguments arguments, final int n) {
        final ScrollView scrollView = (ScrollView)arguments.get(0);
        if(n == 1 || n == 2) {
            boolean booleanValue = false;
            if(n == 2) {
                booleanValue = (boolean)arguments.get(1);
            }
            scrollView.snapToTop(booleanValue);
            return 0;
        }
        throw new RuntimeException("Incorrect number of arguments, expecting only 'self'");
    }
}
