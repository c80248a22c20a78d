/*
 * Supplies MD5 and SHA-1 digests, HMAC signers built on them, and random bytes from one
 * digest-based generator seeded once at construction. Callers pick a digest by name through
 * getHDigest and pass it to getHMac, which accepts only the digest wrappers this package creates.
 */
package com.jallador.m2active.client.j2me.hal.crypto;

import unnamed.CryptoProvider;
import unnamed.Digest;
import unnamed.HmacSigner;
import unnamed.DigestRandomGenerator;
import unnamed.Md5Digest;

public class J2MEBouncyCastleCrypto implements CryptoProvider {

	private DigestRandomGenerator secureRandom = null;

	public J2MEBouncyCastleCrypto() {
	    Md5Digest seedDigest = new Md5Digest();
		// seeded with what varies between runs and devices: the time, the free memory, an object's identity
		byte[] seed = (System.currentTimeMillis() + "/" + Runtime.getRuntime().freeMemory() + "/" + new Object().hashCode()).getBytes();
		seedDigest.update(seed, 0, seed.length);
		// The one generator created here serves every later random call for the life of this
		// provider.
		secureRandom = new DigestRandomGenerator(seedDigest);
	}

	public Digest getHDigest(String algorithm) {

		// Names match ignoring case, so "md5" works, but any other spelling such as "SHA-1" falls
		// through to null.
		if (algorithm.equalsIgnoreCase("MD5"))
			return new J2MEBouncyCastleMD5Digest();
		else if (algorithm.equalsIgnoreCase("SHA1"))
			return new J2MEBouncyCastleSHA1Digest();

		return null;
	}

	public HmacSigner getHMac(Digest dig) {

		// A null digest or any other Digest implementation fails this test and yields null, so
		// getHMacMD5 and getHMacSHA1 return null only if the name lookup did.
		if (dig instanceof J2MEBouncyCastleDigest) {
			return new J2MEBouncyCastleHMac((J2MEBouncyCastleDigest) dig);
		}

		return null;
	}

	public HmacSigner getHMacMD5() {
		return getHMac(getHDigest("MD5"));
	}

	public HmacSigner getHMacSHA1() {
		return getHMac(getHDigest("SHA1"));
	}

	public void random(byte buf[]) {
		secureRandom.read(buf);

	}

}
