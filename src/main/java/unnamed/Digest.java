package unnamed;

/**
 * Data may be fed through update any number of times before doFinal writes the digest into out.
 */
public interface Digest  {

    /*
     * return the size, in bytes, of the digest produced by this message digest.
     *
     * @return the size, in bytes, of the digest produced by this message digest.
     */
    int getDigestSize();

    /**
     * update the message digest with a block of bytes.
     *
     * @param in the byte array containing the data.
     */
    void update(byte[] in);
    
    /**
     * close the digest, producing the final digest value.
     *
     * @param out the array the digest is to be copied into.
     */
    int doFinal (byte[] out);
}
