package unnamed;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

/** The project's image memory cache: universal-image-loader's LRU cache over 1/8 of the heap. */
public class MemoryCache extends LruMemoryCache {

	public MemoryCache() {
		super((int) (Runtime.getRuntime().maxMemory() / 8));
	}
}
