package com.jallador.m2active.client.j2me.hal.crypto;

import static org.junit.Assert.assertEquals;

import java.security.MessageDigest;

import org.junit.Test;

import unnamed.Digest;
import unnamed.HmacSigner;

public class J2MEBouncyCastleCryptoTest {

	private final J2MEBouncyCastleCrypto crypto = new J2MEBouncyCastleCrypto();

	private static String hex(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			sb.append(Integer.toHexString((b[i] & 0xff) | 0x100).substring(1));
		}
		return sb.toString();
	}

	private String digest(String algorithm, byte[] data) {
		Digest d = crypto.getHDigest(algorithm);
		d.update(data);
		byte[] out = new byte[d.getDigestSize()];
		d.doFinal(out);
		return hex(out);
	}

	private String hmac(HmacSigner mac, byte[] key, String data) {
		mac.init(key);
		mac.update(data.getBytes());
		byte[] out = new byte[mac.getMacSize()];
		mac.doFinal(out);
		return hex(out);
	}

	private static byte[] fill(int n, int value) {
		byte[] b = new byte[n];
		java.util.Arrays.fill(b, (byte) value);
		return b;
	}

	@Test
	public void digestsGivePublishedVectors() {
		// FIPS 180 and RFC 1321 test vectors
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", digest("SHA1", "abc".getBytes()));
		assertEquals("84983e441c3bd26ebaae4aa1f95129e5e54670f1",
				digest("SHA1", "abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq".getBytes()));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", digest("MD5", new byte[0]));
		assertEquals("f96b697d7cb7938d525a2f31aaf161d0", digest("MD5", "message digest".getBytes()));
		assertEquals("57edf4a22be3c955ac49da2e2107b67a", digest("MD5",
				"12345678901234567890123456789012345678901234567890123456789012345678901234567890".getBytes()));
	}

	@Test
	public void digestsMatchJavaForEveryLengthAndByteWiseUpdates() throws Exception {
		for (int n = 0; n < 140; n++) {
			byte[] data = new byte[n];
			for (int i = 0; i < n; i++) {
				data[i] = (byte) (i * 7 + n);
			}
			assertEquals(hex(MessageDigest.getInstance("SHA-1").digest(data)), digest("SHA1", data));
			Digest md5 = crypto.getHDigest("MD5");
			for (int i = 0; i < n; i++) {
				((J2MEBouncyCastleDigest) md5).update(data[i]);
			}
			byte[] out = new byte[16];
			md5.doFinal(out);
			assertEquals(hex(MessageDigest.getInstance("MD5").digest(data)), hex(out));
		}
	}

	@Test
	public void hmacsGivePublishedVectors() {
		HmacSigner sha1 = crypto.getHMacSHA1();
		// RFC 2202 cases 1, 2 and 6 (a key longer than the block)
		assertEquals("b617318655057264e28bc0b6fb378c8ef146be00", hmac(sha1, fill(20, 0x0b), "Hi There"));
		assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79", hmac(sha1, "Jefe".getBytes(), "what do ya want for nothing?"));
		assertEquals("aa4ae5e15272d00e95705637ce8a3b55ed402112",
				hmac(sha1, fill(80, 0xaa), "Test Using Larger Than Block-Size Key - Hash Key First"));
		// RFC 2104 / 2202 HMAC-MD5
		assertEquals("9294727a3638bb1c13f48ef8158bfc9d", hmac(crypto.getHMacMD5(), fill(16, 0x0b), "Hi There"));
		// doFinal leaves the MAC ready for the next message with the same key
		assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79", hmac(sha1, "Jefe".getBytes(), "what do ya want for nothing?"));
		sha1.update("what do ya want for nothing?".getBytes());
		byte[] out = new byte[20];
		sha1.doFinal(out);
		assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79", hex(out));
	}
}
