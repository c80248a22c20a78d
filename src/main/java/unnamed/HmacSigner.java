package unnamed;

/**
 * A message authentication code (HMAC) as the platform's CryptoProvider offers it.
 */
public interface HmacSigner {

	void init(byte[] key);

	void update(byte b);

	void update(byte[] bytes);

	/**
	 * Writes the MAC to out[0..getMacSize()) and resets for a new message with the same key.
	 */
	int doFinal(byte[] out);

	int getMacSize();

	void reset();
}
