/*
 * Checks a message against an HMAC-MD5 computed with a key read from a bundled resource. verify
 * recomputes the MAC over the input and compares it byte by byte, returning false on any length or
 * byte mismatch.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class MessageAuthenticator {

	public final boolean verify(byte[] input, byte[] hmac){
		byte[] newHmac = computeHmac(input);

		if(newHmac.length == hmac.length){
			int i = 0;
			for(i=0;i<newHmac.length;i++){
				if(newHmac[i] != hmac[i]){
					return false;
				}
			}

			return true;

		}else{
			return false;
		}
	}




	protected final byte[] computeHmac(byte[] input){

		HmacSigner h = AppContext.getInstance().getCrypto().getHMacMD5();

		byte[] k = loadKey();		

		h.init( k ); //initialize
		h.update( input ); //update
		byte[] out = new byte[h.getMacSize()];

		h.doFinal( out );
		
		return out;

	}


	private static byte[] loadKey(){
		InputStream is = null;
		byte[] key = null;

		// first we load the file in the resources folder
		is = AppContext.getPlatform().openResource("/m2active-key");
		if (is != null) {
			try {
				byte[] buffer = new byte[4096];
				is.read(buffer);

				int delta = 1024;
				// Two header bytes give the key layout: byte 13 is an offset past position 1024
				// and byte 26 is the key length, so with 5 and 16 the key is buffer bytes 1029 to
				// 1044, each XORed with 0xAA.
				int offset = buffer[13] & 0xff;
				int keySize = buffer[26] & 0xff;

				key = new byte[keySize];

				int i = 0;

				for (i = 0; i < keySize; i++) {
					key[i] = (byte) (buffer[i + delta + offset] ^ 0xAA);
				}

				return key;

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;

	}
}
