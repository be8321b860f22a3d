/*
 * Appends keyStr (if non-null), a fixed number, md5 and a suffix, then Base64-encodes characters 1
 * to 8 into key bytes.
 */
package unnamed;

public class KeyGenerator {

	public static byte[] buildKey(String keyStr, String md5) {
		StringBuffer buffer = new StringBuffer();
		if (keyStr != null) {
			buffer.append(keyStr);
		}
		buffer.append(553844737).append(md5).append("mMcShCsTr");
		return Base64Encoder.encode(buffer.toString().substring(1, 9).getBytes()).getBytes();
	}

}
