package unnamed;

/**
 * Holds a copy of the caller's key bytes together with another set of
 * cipher parameters.
 */
public final class CopiedBytes implements CipherParameters {
    public CipherParameters source;
    public byte[] data;

    /**
     * Copy some bytes and pass them on to another CipherParameter object
     * @param cipherParameters original cipher parameters
     * @param key raw key as an array of bytes
     */    
    public CopiedBytes(CipherParameters cipherParameters, byte[] key) {
        this(cipherParameters, key, 0, key.length);
    }
    
    private CopiedBytes(CipherParameters cipherParameters, byte[] key, int off, int len) {
        this.data = new byte[len];
        this.source = cipherParameters;
        System.arraycopy(key, off, this.data, 0, len);
    }
    
}
