package unnamed;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** The AES-CBC-PKCS7 chain that J2MEPlatform.decrypt builds (its decryption: J2MEPlatformTest), checked against javax.crypto. */
public class BufferedCipherTest {

	private final Random random = new Random(42);

	private static byte[] javaAes(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aes.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return aes.doFinal(data);
	}

	private static BufferedCipher cipher(boolean encrypt, byte[] key, byte[] iv) {
		BufferedCipher cipher = new BufferedCipher(new CbcBlockCipher(new AesEngine()));
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
		return cipher;
	}

	@Test
	public void encryptsAsJavaForEveryKeyLength() throws Exception {
		for (int keyLength = 16; keyLength <= 32; keyLength += 8) {
			byte[] key = new byte[keyLength];
			byte[] iv = new byte[16];
			byte[] plain = new byte[53];
			random.nextBytes(key);
			random.nextBytes(iv);
			random.nextBytes(plain);
			BufferedCipher cipher = cipher(true, key, iv);
			byte[] out = new byte[cipher.getOutputSize(plain.length)];
			int n = cipher.processBytes(plain, 0, 20, out, 0);
			n += cipher.processBytes(plain, 20, plain.length - 20, out, n);
			n += cipher.doFinal(out, n);
			assertArrayEquals(javaAes(Cipher.ENCRYPT_MODE, key, iv, plain), Arrays.copyOf(out, n));
		}
	}

	@Test(expected = PaddingException.class)
	public void corruptedPaddingIsRejected() throws Exception {
		byte[] key = new byte[16];
		byte[] encrypted = javaAes(Cipher.ENCRYPT_MODE, key, key, "\033Lua bytecode".getBytes());
		encrypted[encrypted.length - 1] ^= 0x55;
		BufferedCipher cipher = cipher(false, key, key);
		byte[] clear = new byte[cipher.getOutputSize(encrypted.length)];
		cipher.doFinal(clear, cipher.processBytes(encrypted, 0, encrypted.length, clear, 0));
	}

	@Test(expected = DataLengthException.class)
	public void incompleteLastBlockIsRejected() throws Exception {
		BufferedCipher cipher = cipher(false, new byte[16], new byte[16]);
		byte[] clear = new byte[32];
		cipher.doFinal(clear, cipher.processBytes(new byte[24], 0, 24, clear, 0));
	}
}
