package unnamed;

/**
 * A block cipher: transforms one block of getBlockSize() bytes at a time.
 */
public interface BlockTransform {

	int getBlockSize();

	/**
	 * @param forEncryption true to encrypt, false to decrypt
	 * @param params the key (and, for chaining modes, the IV)
	 */
	void init(boolean forEncryption, CipherParameters params);

	/**
	 * Transforms one block from in[inOff] to out[outOff]; returns the number of bytes written.
	 */
	int processBlock(byte[] in, int inOff, byte[] out, int outOff);

	void reset();
}
