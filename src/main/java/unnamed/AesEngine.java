package unnamed;

/**
 * AES (FIPS-197) with 128, 192 or 256 bit keys; one 16-byte block at a time.
 * The state is kept as 16 bytes in column order (state[row + 4 * column]).
 */
public final class AesEngine implements BlockTransform {

	private static final byte[] SBOX = new byte[256];
	private static final byte[] INV_SBOX = new byte[256];

	static {
		// S-box: multiplicative inverse in GF(2^8), then the affine transform (FIPS-197 5.1.1)
		for (int x = 0; x < 256; x++) {
			int inv = 0;
			for (int y = 1; y < 256 && x != 0; y++) {
				if (mul(x, y) == 1) {
					inv = y;
					break;
				}
			}
			int s = inv ^ rotl8(inv, 1) ^ rotl8(inv, 2) ^ rotl8(inv, 3) ^ rotl8(inv, 4) ^ 0x63;
			SBOX[x] = (byte) s;
			INV_SBOX[s] = (byte) x;
		}
	}

	private byte[] roundKeys;
	private int rounds;
	private boolean forEncryption;

	private static int rotl8(int b, int n) {
		return ((b << n) | (b >>> (8 - n))) & 0xff;
	}

	/** Product in GF(2^8) modulo x^8 + x^4 + x^3 + x + 1. */
	private static int mul(int a, int b) {
		int p = 0;
		while (b != 0) {
			if ((b & 1) != 0) {
				p ^= a;
			}
			a <<= 1;
			if ((a & 0x100) != 0) {
				a ^= 0x11b;
			}
			b >>= 1;
		}
		return p;
	}

	public int getBlockSize() {
		return 16;
	}

	/**
	 * @param params a KeyParameter holding the 16, 24 or 32 byte key
	 */
	public void init(boolean forEncryption, CipherParameters params) {
		byte[] key = ((KeyParameter) params).data;
		this.forEncryption = forEncryption;
		int nk = key.length / 4;
		rounds = nk + 6;
		int words = 4 * (rounds + 1);
		roundKeys = new byte[4 * words];
		System.arraycopy(key, 0, roundKeys, 0, key.length);
		int rcon = 1;
		byte[] temp = new byte[4];
		for (int i = nk; i < words; i++) {
			System.arraycopy(roundKeys, 4 * (i - 1), temp, 0, 4);
			if (i % nk == 0) {
				// RotWord, SubWord, Rcon
				byte t0 = temp[0];
				temp[0] = (byte) (SBOX[temp[1] & 0xff] ^ rcon);
				temp[1] = SBOX[temp[2] & 0xff];
				temp[2] = SBOX[temp[3] & 0xff];
				temp[3] = SBOX[t0 & 0xff];
				rcon = mul(rcon, 2);
			} else if (nk > 6 && i % nk == 4) {
				for (int j = 0; j < 4; j++) {
					temp[j] = SBOX[temp[j] & 0xff];
				}
			}
			for (int j = 0; j < 4; j++) {
				roundKeys[4 * i + j] = (byte) (roundKeys[4 * (i - nk) + j] ^ temp[j]);
			}
		}
	}

	public int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
		byte[] state = new byte[16];
		System.arraycopy(in, inOff, state, 0, 16);
		if (forEncryption) {
			addRoundKey(state, 0);
			for (int round = 1; round < rounds; round++) {
				subBytes(state, SBOX);
				shiftRows(state, 1);
				mixColumns(state, 2, 3, 1, 1);
				addRoundKey(state, round);
			}
			subBytes(state, SBOX);
			shiftRows(state, 1);
			addRoundKey(state, rounds);
		} else {
			addRoundKey(state, rounds);
			for (int round = rounds - 1; round > 0; round--) {
				shiftRows(state, 3);
				subBytes(state, INV_SBOX);
				addRoundKey(state, round);
				mixColumns(state, 14, 11, 13, 9);
			}
			shiftRows(state, 3);
			subBytes(state, INV_SBOX);
			addRoundKey(state, 0);
		}
		System.arraycopy(state, 0, out, outOff, 16);
		return 16;
	}

	public void reset() {
	}

	private void addRoundKey(byte[] state, int round) {
		for (int i = 0; i < 16; i++) {
			state[i] ^= roundKeys[16 * round + i];
		}
	}

	private static void subBytes(byte[] state, byte[] box) {
		for (int i = 0; i < 16; i++) {
			state[i] = box[state[i] & 0xff];
		}
	}

	/** Rotates row r left by r * direction columns (direction 1 = ShiftRows, 3 = InvShiftRows). */
	private static void shiftRows(byte[] state, int direction) {
		byte[] copy = new byte[16];
		System.arraycopy(state, 0, copy, 0, 16);
		for (int r = 1; r < 4; r++) {
			for (int c = 0; c < 4; c++) {
				state[r + 4 * c] = copy[r + 4 * ((c + r * direction) % 4)];
			}
		}
	}

	/** Multiplies each column by the circulant matrix (m0 m1 m2 m3): MixColumns or InvMixColumns. */
	private static void mixColumns(byte[] state, int m0, int m1, int m2, int m3) {
		for (int c = 0; c < 4; c++) {
			int a0 = state[4 * c] & 0xff;
			int a1 = state[4 * c + 1] & 0xff;
			int a2 = state[4 * c + 2] & 0xff;
			int a3 = state[4 * c + 3] & 0xff;
			state[4 * c] = (byte) (mul(a0, m0) ^ mul(a1, m1) ^ mul(a2, m2) ^ mul(a3, m3));
			state[4 * c + 1] = (byte) (mul(a0, m3) ^ mul(a1, m0) ^ mul(a2, m1) ^ mul(a3, m2));
			state[4 * c + 2] = (byte) (mul(a0, m2) ^ mul(a1, m3) ^ mul(a2, m0) ^ mul(a3, m1));
			state[4 * c + 3] = (byte) (mul(a0, m1) ^ mul(a1, m2) ^ mul(a2, m3) ^ mul(a3, m0));
		}
	}
}
