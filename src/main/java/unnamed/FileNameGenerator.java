package unnamed;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/** The project's disk-cache file names: the MD5 of the image URI (universal-image-loader). */
public class FileNameGenerator extends Md5FileNameGenerator {
}
