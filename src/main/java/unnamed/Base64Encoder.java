/*
 * Turns a byte array into Base64 text with Apache Commons Codec.
 */
package unnamed;

import org.apache.commons.codec.binary.Base64;

public class Base64Encoder {

	public static String encode(byte[] data) {
		return Base64.encodeBase64String(data);
	}
}
