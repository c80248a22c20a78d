package unnamed;

/**
 * Holds a copy of a byte array.
 */
public final class ByteArrayCopy implements ByteSource {

	/**
	 * Copies the whole given byte array.
	 */
	public ByteArrayCopy(byte[] bytes) {
		this(bytes,0,bytes.length);
	}

	/**
	 * Copies the first {@code byteLength} bytes of the array; copying always
	 * starts at index 0, the offset is not used.
	 */
	private ByteArrayCopy(byte[] bytes, int offset, int byteLength) {
	    this.data = new byte[byteLength];
	    System.arraycopy(bytes,0,this.data,0,byteLength);
	}
	
	/**
	 * The copied bytes.
	 */
	public byte[] data;
}
