package unnamed;

/**
 * Runs a block cipher over data of any length, buffering partial blocks, with PKCS7 padding
 * (BlockPadding). When decrypting, the last block is held back until doFinal, which removes the padding.
 */
public class BufferedCipher {

	private final BlockTransform cipher;
	private final BlockPadding padding = new BlockPadding();
	private final byte[] buf;
	private int bufOff;
	private boolean forEncryption;

	public BufferedCipher(BlockTransform cipher) {
		this.cipher = cipher;
		this.buf = new byte[cipher.getBlockSize()];
	}

	public void init(boolean forEncryption, CipherParameters params) {
		this.forEncryption = forEncryption;
		reset();
		cipher.init(forEncryption, params);
	}

	/**
	 * The most output that len more bytes of input (and doFinal) can produce.
	 */
	public int getOutputSize(int len) {
		int total = len + bufOff;
		int leftOver = total % buf.length;
		if (leftOver == 0) {
			return forEncryption ? total + buf.length : total;
		}
		return total - leftOver + buf.length;
	}

	public int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff) {
		int resultLen = 0;
		int gapLen = buf.length - bufOff;
		if (len > gapLen) {
			System.arraycopy(in, inOff, buf, bufOff, gapLen);
			resultLen += cipher.processBlock(buf, 0, out, outOff);
			bufOff = 0;
			len -= gapLen;
			inOff += gapLen;
			// a full last block stays buffered for doFinal
			while (len > buf.length) {
				resultLen += cipher.processBlock(in, inOff, out, outOff + resultLen);
				len -= buf.length;
				inOff += buf.length;
			}
		}
		System.arraycopy(in, inOff, buf, bufOff, len);
		bufOff += len;
		return resultLen;
	}

	/**
	 * Processes the buffered block: pads it when encrypting, removes the padding when decrypting.
	 * Returns the number of bytes written to out.
	 */
	public int doFinal(byte[] out, int outOff) throws PaddingException {
		int resultLen = 0;
		try {
			if (forEncryption) {
				if (bufOff == buf.length) {
					resultLen = cipher.processBlock(buf, 0, out, outOff);
					bufOff = 0;
				}
				padding.padWith(buf, bufOff);
				resultLen += cipher.processBlock(buf, 0, out, outOff + resultLen);
			} else {
				if (bufOff != buf.length) {
					throw new DataLengthException("last block incomplete in decryption");
				}
				cipher.processBlock(buf, 0, buf, 0);
				resultLen = buf.length - padding.unpad(buf);
				System.arraycopy(buf, 0, out, outOff, resultLen);
			}
		} finally {
			reset();
		}
		return resultLen;
	}

	public void reset() {
		for (int i = 0; i < buf.length; i++) {
			buf[i] = 0;
		}
		bufOff = 0;
		cipher.reset();
	}
}
