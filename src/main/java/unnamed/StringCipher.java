package unnamed;

/**
 * Holds the hidden database key. The key is not decoded (the database is not encrypted and
 * ignores it): decrypt gives its input back unchanged.
 */
public class StringCipher {

	/**
	 * key and mode are ignored, and null comes back as null.
	 */
	public static String decrypt(String data, String key, int mode) {
		return data;
	}
}
