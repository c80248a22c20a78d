/*
 * Implements the platform services for a MIDP phone. It opens bundled resources, reports the
 * platform name, device name, version and ID, and exits through the running Client MIDlet. It also
 * decrypts resource bytes with AES in CBC mode. Native views, native objects and connection
 * selection are not offered here, so those methods return false, null or 0.
 */
package com.jallador.m2active.client.j2me.hal;

import com.jallador.m2active.client.j2me.Client;

import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

import unnamed.AesEngine;
import unnamed.BufferedCipher;
import unnamed.KeyParameter;
import unnamed.CbcBlockCipher;
import unnamed.ParametersWithIV;
import unnamed.DataLengthException;
import unnamed.Marker;
import unnamed.PaddingException;
import unnamed.Platform;

public class J2MEPlatform implements Platform {
	
	public InputStream openResource(String name) {
		return getClass().getResourceAsStream(name);
	}

	public String getPlatformName() {
		return "midlet";
	}
	
	public boolean requiresExitKey() {
		return true;
	}
	
	public void exitApplication() {
		// Exceptions from destroyApp are swallowed so notifyDestroyed is still reached and the
		// MIDlet always leaves.
		MIDlet midlet;
		
		try {
			Client.instance.destroyApp(true);
		} catch (Exception e) {
		}
			
		midlet = Client.instance;

		midlet.notifyDestroyed();
	}
	
	public String getDeviceName() {
		String name;
		
		// This system property is optional in MIDP and may be null, which is why there is a
		// fallback name.
		name = System.getProperty("microedition.platform");
		
		if (name != null) {
			return name;
		}
		
		return "Unknown J2ME";
	}

	public boolean supportsNativeView(String type) {
		return false;
	}

	public Marker getNativeView(String src, Object[] boundingBox) {
		return null;
	}

	public int getActiveConnection() {
		return 0;
	}

	public Object getNativeObject(String name) {
		return null;
	}
	
	/**
	 * Expects the ciphertext followed by a 32-byte key block. Returns null if init fails. If
	 * processing fails after the output buffer is allocated, it returns that buffer partly filled.
	 * An input shorter than 32 bytes gives a negative index, which throws an
	 * ArrayIndexOutOfBoundsException that these catches do not handle.
	 */
	public byte[] decrypt(byte[] bytes) {
		BufferedCipher cipher;
		AesEngine aesEngine;
		byte[] keyBytes;
		byte[] clearText;
		ParametersWithIV key;

		clearText = null;
		
		try {
			aesEngine = new AesEngine();
			cipher = new BufferedCipher(new CbcBlockCipher(aesEngine));
			
			// the key is interleaved in the last 32 bytes of the input
			keyBytes = new byte[16];
			for (int i = 0; i < 16; i++) {
				// Key byte i is the XOR of the pair at offsets 2i and 2i+1 of the key block. Byte
				// 0 comes from len-32 and len-31, and byte 15 from len-2 and len-1.
				keyBytes[i] = (byte) (bytes[bytes.length - 32 + (i << 1) + 1] ^ bytes[bytes.length - 32 + (i << 1)]);
			}
			// The same 16 bytes serve as both AES key and CBC IV.
			key = new ParametersWithIV(new KeyParameter(keyBytes), keyBytes);
			cipher.init(false, key);
		
			// Only the bytes before the key block are decrypted. The buffer is sized by
			// getOutputSize for that length.
			clearText = new byte[cipher.getOutputSize(bytes.length - 32)]; 
			cipher.doFinal(clearText, cipher.processBytes(bytes, 0, bytes.length - 32, clearText, 0));
		} catch (DataLengthException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (PaddingException e) {
			e.printStackTrace();
		}
		
		return clearText;
	}
	
	public String getOsVersion() {
		String version;
		
		version = "0.0";
		
		return version;
	}

	/**
	 * Tries each vendor IMEI property in turn and treats an empty string the same as a missing
	 * one. Returns null if none gives a value.
	 */
	public String getUniqueDeviceId() {
		String id;

		id = System.getProperty("com.nokia.mid.imei");

		// if the imei property is not (well) defined try additional known ones
		if ((id == null) || "".equals(id)) {
			id = System.getProperty("com.sonyericsson.imei");
		}
		
		if ((id == null) || "".equals(id)) {
			id = System.getProperty("com.lge.imei");
		}

		if ((id == null) || "".equals(id)) {
			id = System.getProperty("com.samsung.imei");
		}
		
		if ((id != null) && !"".equals(id)) {
			return id;
		}
		
		return null;
	}

}
