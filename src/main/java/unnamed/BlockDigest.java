package unnamed;

/**
 * Base class for message digests that process their input in fixed-size blocks.
 * Partial blocks are buffered, and finish() appends the padding and the message length.
 */
public abstract class BlockDigest implements MessageDigest {
		
	/**
	 * buffer to store partial blocks before call to transform
	 */
	public byte buffer[] = new byte[4];
	
	/**
	 * position of next byte in buffer
	 */
	public int bufferPos = 0;
	
	/**
	 * number of bytes in the processed message
	 */
	public long byteCount;

	public abstract void processBlock(byte[] data, int offset);
	
	public abstract void processLength(long bitLength);
	
	public abstract void transform();
	
	/**
	 * appends a character to the string being digested and processes it if
	 * the buffer is full
	 *  
	 * @param b
	 */
	public void update(byte b) {
		buffer[bufferPos++] = b;
		if (bufferPos == buffer.length) {
			processBlock(buffer, 0);
			bufferPos = 0;
		}
		byteCount++;
	}
	
	/**
	 * appends b to the buffer and processes it in multiples of the 
	 * buffer size. 
	 * 
	 * @param b input byte array
	 * @param offset offset in array
	 * @param count number of bytes
	 */
	public void update(byte b[], int offset, int count) {

		// Feed bytes one at a time until a partial block is complete, so the blocks handed to
		// processBlock below start on a block boundary.
		while (bufferPos != 0 && count > 0) {
			update(b[offset]);
			offset++;
			count--;
		}
		// Strict comparison leaves an exact final block to the byte loop; processBlock bypasses
		// update, so byteCount is advanced here.
		while (count > buffer.length) {
			processBlock(b, offset);
			offset += buffer.length;
			count -= buffer.length;
			byteCount += buffer.length;
		}
		while (count > 0) {
			update(b[offset]);
			offset++;
			count--;
		}
	}

	/**
	 * does final transformations on the digest string
	 */
	public void finish() {
		
		// Length is taken before padding, so padding bytes are not counted; 5 bytes give 40 bits.
		long bitCount = byteCount << 3;
		update((byte) 128); // append a 1 bit after the original string
		
		// Zero-fill to the block boundary; with 4-byte blocks, 5 bytes plus the 0x80 byte need two
		// zeros.
		while (bufferPos != 0) {
			update((byte) 0);
		}
		
		processLength(bitCount);
		transform();
	}
	
	/**
	 * resets the digest to original state
	 */
	public void reset() {
		byteCount = 0;
		bufferPos = 0;
		for (int i=0; i<buffer.length; i++) {
			buffer[i] = 0;
		}
	}
}
