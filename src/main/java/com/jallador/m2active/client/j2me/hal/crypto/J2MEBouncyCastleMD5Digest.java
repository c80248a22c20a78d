/*
 * Binds the digest adapter to an MD5 engine and forwards each call to it; MD5 yields 16-byte
 * digests, so doFinal needs a 16-byte output buffer.
 */
package com.jallador.m2active.client.j2me.hal.crypto;

import unnamed.Md5Digest;

public class J2MEBouncyCastleMD5Digest extends J2MEBouncyCastleDigest {

	public J2MEBouncyCastleMD5Digest() {
		super();
		setDigest(new Md5Digest());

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
