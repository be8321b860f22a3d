package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's package, version and distribution channel.
 */
public class AppInfoUtil {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? null : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 when the package info cannot be read; getVersionName gives null then.
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * The app has one channel, its package name, which the update check takes as "packageName".
	 */
	public static String getChannel(Context context) {
		return context.getPackageName();
	}

	/**
	 * The app's own package; if it is not found, the error is logged and null returned.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
