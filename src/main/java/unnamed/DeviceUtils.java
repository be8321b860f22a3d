package unnamed;

import android.os.Build;

/**
 * Checks of the Android version the app runs on.
 */
public class DeviceUtils {

	/**
	 * Whether a launch can clear the task (FLAG_ACTIVITY_CLEAR_TASK, API 11).
	 */
	public static boolean needsTaskClear() {
		// The same check as isHoneycombOrLater.
		return isHoneycombOrLater();
	}

	public static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isKitKat() {
		// True for KitKat and every later version.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * Whether MediaRecorder can record AAC (API 10).
	 */
	public static boolean isAacSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
	}
}
