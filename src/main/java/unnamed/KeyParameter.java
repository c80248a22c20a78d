package unnamed;

/**
 * Holds a copy of a byte array.
 */
public final class KeyParameter implements CipherParameters {

	/**
	 * Copies the whole given byte array.
	 */
	public KeyParameter(byte[] bytes) {
	    this.data = new byte[bytes.length];
	    System.arraycopy(bytes,0,this.data,0,bytes.length);
	}
	
	/**
	 * The copied bytes.
	 */
	public byte[] data;
}
