package unnamed;

/**
 * Holds a copy of the caller's key bytes together with another set of
 * cipher parameters.
 */
public final class CopiedBytes implements ByteSource {
    public ByteSource source;
    public byte[] data;

    /**
     * Copy some bytes and pass them on to another CipherParameter object
     * @param cipherParameters original cipher parameters
     * @param key raw key as an array of bytes
     */    
    public CopiedBytes(ByteSource cipherParameters, byte[] key) {
        this(cipherParameters, key, 0, key.length);
    }
    
    private CopiedBytes(ByteSource cipherParameters, byte[] key, int off, int len) {
        this.data = new byte[len];
        this.source = cipherParameters;
        System.arraycopy(key, off, this.data, 0, len);
    }
    
}
