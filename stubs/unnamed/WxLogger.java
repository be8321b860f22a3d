// Stand-in for the WeChat SDK's logger (the project's WxLogger): writes to the Android log.
package unnamed;

import android.util.Log;

public class WxLogger {

	public static void log(String tag, String message) {
		Log.w(tag, message);
	}
}
