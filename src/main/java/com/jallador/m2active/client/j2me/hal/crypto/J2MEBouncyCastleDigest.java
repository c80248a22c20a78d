package com.jallador.m2active.client.j2me.hal.crypto;

import unnamed.Cipher;
import unnamed.Digest;

public abstract class J2MEBouncyCastleDigest implements Digest {

	private Cipher digest = null;

	public void setDigest(Cipher digest) {
		this.digest = digest;
	}

	public Cipher getDigest() {
		return digest;
	}

	public abstract void reset();

	public abstract void update(byte[] buf);

	public abstract void update(byte ch); 
	
	public abstract int doFinal(byte [] out);
	
	public abstract int getDigestSize();

}
