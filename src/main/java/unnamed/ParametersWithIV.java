package unnamed;

/**
 * Holds a copy of the initialisation vector together with another set of
 * cipher parameters (the key).
 */
public final class ParametersWithIV implements CipherParameters {
    public CipherParameters parameters;
    public byte[] data;

    /**
     * Copy the initialisation vector and pass it on with another CipherParameter object
     * @param cipherParameters original cipher parameters
     * @param iv the initialisation vector
     */    
    public ParametersWithIV(CipherParameters cipherParameters, byte[] iv) {
        this.data = new byte[iv.length];
        this.parameters = cipherParameters;
        System.arraycopy(iv, 0, this.data, 0, iv.length);
    }
    
}
