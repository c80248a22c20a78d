/*
 * Script function that runs its single argument, an HttpOperation, with OAuth and pushes no
 * results.
 */
package unnamed;

final class ExecuteFunction implements Function
{
    @Override
    public final int call(final Arguments arguments, final int n) {
        if(n == 1) {
            ((HttpOperation)arguments.get(0)).executeWithOAuth();
            return 0;
        }
        throw new RuntimeException("Incorrect number of arguments, expecting: none");
    }
}
