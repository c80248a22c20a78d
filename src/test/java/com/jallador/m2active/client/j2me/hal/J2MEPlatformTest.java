package com.jallador.m2active.client.j2me.hal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class J2MEPlatformTest {

	private final Random random = new Random(42);

	/** Encrypts as the bootstrap's comment says: AES-CBC, IV = key, key interleaved in the last 32 bytes. */
	private byte[] encryptBootstrap(byte[] plain, byte[] key) throws Exception {
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
		byte[] cipherText = aes.doFinal(plain);
		byte[] out = Arrays.copyOf(cipherText, cipherText.length + 32);
		for (int i = 0; i < 16; i++) {
			byte mask = (byte) random.nextInt();
			out[cipherText.length + 2 * i] = mask;
			out[cipherText.length + 2 * i + 1] = (byte) (mask ^ key[i]);
		}
		return out;
	}

	@Test
	public void decryptGivesBackTheBootstrap() throws Exception {
		for (int n = 0; n < 70; n += 23) {
			byte[] plain = new byte[4 + n];
			random.nextBytes(plain);
			System.arraycopy("\033Lua".getBytes(), 0, plain, 0, 4);
			byte[] key = new byte[16];
			random.nextBytes(key);
			byte[] encrypted = encryptBootstrap(plain, key);
			byte[] clear = new J2MEPlatform().decrypt(encrypted);
			// the array is as long as the cipher text; the padding's place is left zero
			assertEquals(encrypted.length - 32, clear.length);
			assertArrayEquals(plain, Arrays.copyOf(clear, plain.length));
		}
	}
}
