package unnamed;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import java.io.File;

/** The project's image disk cache: universal-image-loader's cache in the given folder. */
public class DiskCache extends UnlimitedDiskCache {

	public DiskCache(File cacheDir) {
		super(cacheDir);
	}
}
