package com.jallador.m2active.client.j2me.hal.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;

import unnamed.ColorUtil;
import unnamed.Digest;
import unnamed.HmacSigner;

public class J2MEBouncyCastleCryptoTest {

	private final J2MEBouncyCastleCrypto crypto = new J2MEBouncyCastleCrypto();

	private byte[] digest(String algorithm, byte[] data) {
		Digest d = crypto.getHDigest(algorithm);
		d.update(data);
		byte[] out = new byte[d.getDigestSize()];
		d.doFinal(out);
		return out;
	}

	private String hmac(HmacSigner mac, byte[] key, String data) {
		mac.init(key);
		mac.update(data.getBytes());
		byte[] out = new byte[mac.getMacSize()];
		mac.doFinal(out);
		return ColorUtil.encodeBytes(out).toLowerCase();
	}

	private static byte[] fill(int n, int value) {
		byte[] b = new byte[n];
		java.util.Arrays.fill(b, (byte) value);
		return b;
	}

	@Test
	public void digestsMatchJavaForEveryLengthAndByteWiseUpdates() throws Exception {
		for (int n = 0; n < 140; n++) {
			byte[] data = new byte[n];
			for (int i = 0; i < n; i++) {
				data[i] = (byte) (i * 7 + n);
			}
			assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(data), digest("SHA1", data));
			Digest md5 = crypto.getHDigest("MD5");
			for (int i = 0; i < n; i++) {
				((J2MEBouncyCastleDigest) md5).update(data[i]);
			}
			byte[] out = new byte[16];
			md5.doFinal(out);
			assertArrayEquals(MessageDigest.getInstance("MD5").digest(data), out);
		}
	}

	@Test
	public void hmacsGivePublishedVectors() {
		HmacSigner sha1 = crypto.getHMacSHA1();
		// RFC 2202 case 6 (a key longer than the block), RFC 2104 HMAC-MD5, RFC 2202 case 2
		assertEquals("aa4ae5e15272d00e95705637ce8a3b55ed402112",
				hmac(sha1, fill(80, 0xaa), "Test Using Larger Than Block-Size Key - Hash Key First"));
		assertEquals("9294727a3638bb1c13f48ef8158bfc9d", hmac(crypto.getHMacMD5(), fill(16, 0x0b), "Hi There"));
		assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79", hmac(sha1, "Jefe".getBytes(), "what do ya want for nothing?"));
		// doFinal leaves the MAC ready for the next message with the same key
		sha1.update("what do ya want for nothing?".getBytes());
		byte[] out = new byte[20];
		sha1.doFinal(out);
		assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79", ColorUtil.encodeBytes(out).toLowerCase());
	}

	@Test
	public void randomBytesDifferFromOneStartToTheNext() {
		byte[] first = new byte[16];
		byte[] next = new byte[16];
		crypto.random(first);
		new J2MEBouncyCastleCrypto().random(next);
		assertFalse(Arrays.equals(first, next));
	}
}
