package unnamed;

/**
 * HMAC (RFC 2104) over a 64-byte-block digest (MD5, SHA-1).
 */
public class HmacEngine {

	private static final int BLOCK_LENGTH = 64;
	private static final byte IPAD = (byte) 0x36;
	private static final byte OPAD = (byte) 0x5C;

	private final MessageDigest digest;
	private final byte[] inputPad = new byte[BLOCK_LENGTH];
	private final byte[] outputPad = new byte[BLOCK_LENGTH];

	public HmacEngine(MessageDigest digest) {
		this.digest = digest;
	}

	public int getMacSize() {
		return digest.getDigestLength();
	}

	/**
	 * @param params a KeyParameter holding the key
	 */
	public void init(CipherParameters params) {
		byte[] key = ((KeyParameter) params).data;
		digest.reset();
		int keyLength = key.length;
		if (keyLength > BLOCK_LENGTH) {
			digest.update(key, 0, keyLength);
			keyLength = digest.digest(inputPad, 0);
		} else {
			System.arraycopy(key, 0, inputPad, 0, keyLength);
		}
		for (int i = keyLength; i < BLOCK_LENGTH; i++) {
			inputPad[i] = 0;
		}
		for (int i = 0; i < BLOCK_LENGTH; i++) {
			outputPad[i] = (byte) (inputPad[i] ^ OPAD);
			inputPad[i] ^= IPAD;
		}
		digest.update(inputPad, 0, BLOCK_LENGTH);
	}

	public void update(byte b) {
		digest.update(b);
	}

	public void update(byte[] in, int inOff, int len) {
		digest.update(in, inOff, len);
	}

	public int doFinal(byte[] out, int outOff) {
		byte[] inner = new byte[digest.getDigestLength()];
		digest.digest(inner, 0);
		digest.update(outputPad, 0, BLOCK_LENGTH);
		digest.update(inner, 0, inner.length);
		int length = digest.digest(out, outOff);
		reset();
		return length;
	}

	/**
	 * Starts a new message with the same key.
	 */
	public void reset() {
		digest.reset();
		digest.update(inputPad, 0, BLOCK_LENGTH);
	}
}
