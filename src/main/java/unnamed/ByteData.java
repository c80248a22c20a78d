package unnamed;

/**
 * An immutable run of bytes, the value of a protobuf "bytes" field.
 */
public final class ByteData {

	public static final ByteData EMPTY = new ByteData(new byte[0]);

	private final byte[] bytes;

	/**
	 * Wraps the given array; the caller must not change it afterwards.
	 */
	public ByteData(byte[] bytes) {
		this.bytes = bytes;
	}

	public final int size() {
		return bytes.length;
	}

	/**
	 * Returns a copy of the bytes.
	 */
	public final byte[] toByteArray() {
		byte[] copy = new byte[bytes.length];
		System.arraycopy(bytes, 0, copy, 0, bytes.length);
		return copy;
	}

	public final byte[] getBytes() {
		return toByteArray();
	}

	public final byte[] getData() {
		return toByteArray();
	}
}
