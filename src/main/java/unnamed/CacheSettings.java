package unnamed;

import android.content.Context;

/**
 * The push switches in preferences "push_settings": type 1 notices, 2 private chat, 3 home
 * contacts, 4 group chat; status 0 (the default) is on, 1 off.
 */
public class CacheSettings {

	private static final String SP_NAME = "push_settings";

	public static int getPushSetting(Context context, int type) {
		// The key is "push_" + type, e.g. "push_2" for private chat. A missing key reads 0, so
		// every switch starts on.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt("push_" + type, 0);
	}

	public static void savePushSetting(Context context, int type, int status) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt("push_" + type, status).commit();
	}

	/**
	 * All switches return to on. commit writes before returning.
	 */
	public static void clearSettings(Context context) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
