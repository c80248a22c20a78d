/*
 * Script method that stores a token and its secret on an HttpOperation; argument 0 is the
 * operation, 1 the token and 2 the secret, and it returns no values.
 */
package unnamed;

final class SetTokenCredentialsFunction implements Function {
    public final int call(Arguments callStack, int returnValueCount) {
        if (3 == returnValueCount) {
            HttpOperation operation = (HttpOperation) callStack.get(0);
            operation.token = (String) callStack.get(1);
            operation.tokenSecretKey = (String) callStack.get(2);
        } else {
            throw new IllegalArgumentException("Expected 2 arguments: tokenKey, tokenSecret");
        }
        return 0;
    }
}
