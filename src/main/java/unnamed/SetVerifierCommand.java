/*
 * Lua-callable function that sets the verifier string on an HTTP operation, taking the operation
 * and the verifier.
 */
package unnamed;

final class SetVerifierCommand implements Function {
    public int call(Arguments args, int numArgs) 
    {
        // Get the http operation
        if (2 == numArgs) {
            HttpOperation httpOp = (HttpOperation) args.get(0);
            // Only the field is assigned here.
            httpOp.verifier = (String) args.get(1);
            return 0;
        } else {
            throw new IllegalArgumentException("Expected 1 argument: verifier");
        }
    }
}
