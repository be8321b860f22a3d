/*
 * Holds mutable static cache settings: a 30 MB disk cache and a five-minute expiry.
 */
package unnamed;

public final class CacheConfig {

	/**
	 * cache size 30MB
	 */
	public static int diskCacheBytes = 1024 * 1024 * 30;

	/**
	 * 1000 * 60 * 5 = 300000 ms.
	 */
	public static int cacheExpiryMillis = 1000 * 60 * 5;
}
