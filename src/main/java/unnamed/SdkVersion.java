package unnamed;

import android.os.Build;

public class SdkVersion {

	/**
	 * Whether views have over-scroll (API 9).
	 */
	public static boolean supportsOverScroll() {
		// Compares the level of the running device, not the level the app was built against.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
}
