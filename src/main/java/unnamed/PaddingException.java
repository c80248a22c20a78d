/*
 * CryptoException thrown by BlockPadding.unpad when pad bytes are inconsistent.
 */
package unnamed;

public final class PaddingException extends CryptoException {
    public PaddingException() {
    }

    public PaddingException(String message) {
        super(message);
    }
}
