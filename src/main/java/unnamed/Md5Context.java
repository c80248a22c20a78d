package unnamed;

final class Md5Context {

	int[] state; /* ABCD */
	long byteCount; /* Number of bytes operated on, modulus 2^64 */
	byte[] buffer = new byte[64]; /* Input buffer */

	public Md5Context() {
		byteCount = 0;
		state = new int[4];
		state[0] = 0x67452301;
		state[1] = 0xefcdab89;
		state[2] = 0x98badcfe;
		state[3] = 0x10325476;
	}

	/**
	 * Clone context
	 */

	public Md5Context(Md5Context ctx) {
		// this() allocates fresh arrays before copying, so the clone shares no array with ctx and
		// both can continue independently.
		this();
		for (int i = 0; i < buffer.length; i++)
			buffer[i] = ctx.buffer[i];
		for (int i = 0; i < state.length; i++)
			state[i] = ctx.state[i];
		byteCount = ctx.byteCount;
	}
}
