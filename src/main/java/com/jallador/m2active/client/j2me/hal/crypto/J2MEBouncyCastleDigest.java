/*
 * Base for digest adapters: each subclass stores its underlying MessageDigest through setDigest in
 * its constructor, and the HMAC wrapper reads it back with getDigest.
 */
package com.jallador.m2active.client.j2me.hal.crypto;

import unnamed.MessageDigest;
import unnamed.Digest;

public abstract class J2MEBouncyCastleDigest implements Digest {

	private MessageDigest digest = null;

	public void setDigest(MessageDigest digest) {
		this.digest = digest;
	}

	public MessageDigest getDigest() {
		return digest;
	}

	public abstract void reset();

	public abstract void update(byte[] buf);

	public abstract void update(byte ch); 
	
	public abstract int doFinal(byte [] out);
	
	public abstract int getDigestSize();

}
