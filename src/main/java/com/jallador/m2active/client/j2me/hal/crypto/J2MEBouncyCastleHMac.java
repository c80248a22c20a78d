/*
 * Adapts an HmacEngine to the HmacSigner interface, built over the message digest held inside one
 * of the digest wrappers.
 */
package com.jallador.m2active.client.j2me.hal.crypto;

import unnamed.KeyParameter;
import unnamed.HmacEngine;
import unnamed.HmacSigner;

public class J2MEBouncyCastleHMac implements HmacSigner {

	private HmacEngine hmac = null;

	public J2MEBouncyCastleHMac(J2MEBouncyCastleDigest digest) {
		hmac = new HmacEngine(digest.getDigest());
	}

	/**
	 * Performs the signing.
	 */
	public int doFinal(byte[] out) {

		// Writes the MAC from offset 0 of out, which needs room for getMacSize() bytes.
		return hmac.doFinal(out, 0);
	}

	public int getMacSize() {

		return hmac.getMacSize();
	}

	public void reset() {

		hmac.reset();
	}

	public void update(byte ch) {
		hmac.update(ch);

	}

	public void update(byte[] buf) {
		hmac.update(buf, 0, buf.length);
	}

	/**
	 * Initializes the HMAC.
	 */
	public void init(byte[] key) {

		hmac.init(new KeyParameter(key));

	}

}
