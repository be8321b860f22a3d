/*
 * Encrypts and decrypts text with AES in ECB mode with PKCS5 padding, turning ciphertext into
 * URL-safe Base64 and back. Both directions build the same 32-byte key from the password through
 * buildKey, so decrypting needs a password whose first 32 UTF-8 bytes match those used to encrypt.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
	public static String encrypt(String password, String content) throws Exception {
		// Empty or null arguments are rejected with NullPointerException before any cipher work,
		// in both methods.
		if (TextUtils.isEmpty(password)) {
			throw new NullPointerException("Please give Password");
		}
		if (TextUtils.isEmpty(content)) {
			throw new NullPointerException("Please give text");
		}
		final SecretKeySpec skey = buildKey(password);
		final byte[] input = content.getBytes("UTF-8");
		final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, skey);
		// PKCS5 padding rounds the output up to the next 16-byte block and always adds at least
		// one byte: 5 input bytes give 16, exactly 16 give 32.
		final byte[] encrypted = cipher.doFinal(input);
		String base64Result = new String(Base64.encode(encrypted,
				Base64.URL_SAFE), "UTF-8");

		Log.d("AESUtils", "Encrypted: "
				+ base64Result);
		return base64Result;
	}

	public static String decrypt(String password, String encryptedContent) throws Exception {
		if (TextUtils.isEmpty(password)) {
			throw new NullPointerException("Please give Password");
		}
		if (TextUtils.isEmpty(encryptedContent)) {
			throw new NullPointerException("Please give text");
		}
		
		final SecretKeySpec skey = buildKey(password);
		// Decoding uses the same URL_SAFE flag as encrypt, so its output is accepted; doFinal
		// throws when the length is not a multiple of 16 or the padding does not check out.
		final byte[] raw = Base64.decode(encryptedContent.getBytes("UTF-8"),
				Base64.URL_SAFE);
		final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, skey);
		final byte[] decrypted = cipher.doFinal(raw);
		String ret = new String(decrypted);
		Log.d("AESUtils", "Decrypted: " + encryptedContent);
		return ret;
	}
	
	private static SecretKeySpec buildKey(String password) throws UnsupportedEncodingException {
		// 由于keySize没有提供标准，所以直接使用password来构建key。256 bits needs 32 bytes key.
		byte[] bytesOfKey = new byte[32];
		
		Arrays.fill(bytesOfKey, (byte)0);
		byte[] passwordBytes = password.getBytes("UTF-8");
		// Copies at most 32 bytes and leaves the rest zero: "abc" gives its 3 bytes plus 29 zero
		// bytes, and a 40-byte password keeps only its first 32, so the key is 256 bits either
		// way.
		System.arraycopy(passwordBytes, 0, bytesOfKey, 0, passwordBytes.length < bytesOfKey.length ? passwordBytes.length : bytesOfKey.length);
		final SecretKeySpec skey = new SecretKeySpec(bytesOfKey, "AES");
		return skey;
	}
}
