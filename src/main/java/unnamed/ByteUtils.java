/*
 * Splits an int into four bytes, lowest first: 0x01020304 gives {04, 03, 02, 01}.
 */
package unnamed;

public final class ByteUtils {
	public static byte[] intToBytes(int value) {
		byte[] bytes = new byte[4];
		for (int i = 0;; i++) {
			if (i >= bytes.length)
				return bytes;
			bytes[i] = (byte) (255 & value >> i * 8);
		}
	}
}
