package unnamed;

import java.io.Closeable;

/** The project's name for universal-image-loader's IoUtils.closeSilently. */
public final class IoUtils {

	private IoUtils() {
	}

	public static void close(Closeable closeable) {
		com.nostra13.universalimageloader.utils.IoUtils.closeSilently(closeable);
	}
}
