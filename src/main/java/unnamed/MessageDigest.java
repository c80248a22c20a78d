/*
 * Declares a digest contract: bytes go in through update, and digest writes the result at an
 * offset.
 */
package unnamed;

/**
 * a minimal message digest interface.
 * 
 */
public interface MessageDigest {

	String getAlgorithm();

	int getDigestLength();
	
	void reset();
	
	void update(byte b);

	void update(byte[] b, int offset, int count);
	
	int digest(byte[] b, int offset);
}
