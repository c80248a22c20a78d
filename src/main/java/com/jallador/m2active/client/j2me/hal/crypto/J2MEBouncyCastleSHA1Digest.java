/*
 * Binds the digest adapter to a SHA-1 engine and forwards each call to it; SHA-1 yields 20-byte
 * digests, so doFinal needs a 20-byte output buffer.
 */
package com.jallador.m2active.client.j2me.hal.crypto;

import unnamed.Sha1Digest;

public class J2MEBouncyCastleSHA1Digest extends J2MEBouncyCastleDigest {

	public J2MEBouncyCastleSHA1Digest() {
		super();
		setDigest(new Sha1Digest());

	}
	
	public int doFinal(byte [] out){
		
		return getDigest().digest(out, 0);
	}
	
	public int getDigestSize(){
		return getDigest().getDigestLength();		
	}

	public void reset() {

		getDigest().reset();

	}

	public void update(byte ch) {

		getDigest().update(ch);

	}

	public void update(byte[] buf) {

		getDigest().update(buf, 0, buf.length);

	}

	

}
