package unnamed;

/**
 * Collects methods for cryptographic algorithms.
 */
public interface CryptoProvider
{
    /**
     * Returns nothing, so any output must be written into data.
     */
    Digest getHDigest(String spec);
    HmacSigner getHMacMD5();
    HmacSigner getHMacSHA1();
    void random(byte[] data);
}
