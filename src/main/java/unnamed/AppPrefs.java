/*
 * Records sync timestamps and chat-service credentials in shared preferences. Each save method
 * writes right away with commit(). The two timestamps go into the default preferences file, and
 * each getter has a matching key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPrefs {

	/**
	 * 保存同步孩子最后同步时间
	 */
	public static void saveKidInfoTime(Context context) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// Stores the current wall-clock time in epoch milliseconds, not a time passed in by the
		// caller.
		editor.putLong("last_kid_info_time", System.currentTimeMillis());
		editor.commit();
	}

	public static long getKidInfoTime(Context context) {
		// Returns 0 until saveKidInfoTime has run once, so callers can read 0 as "never synced".
		return PreferenceManager.getDefaultSharedPreferences(context).getLong("last_kid_info_time", 0);
	}

	/**
	 * 保存同步群组最后同步时间
	 */
	public static void saveKidGroupTime(Context context) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putLong("last_kid_group_time", System.currentTimeMillis());
		editor.commit();
	}

	public static long getKidGroupTime(Context context) {
		// As with the kid info time, 0 means no group sync has been recorded.
		return PreferenceManager.getDefaultSharedPreferences(context).getLong("last_kid_group_time", 0);
	}

	public static void saveEaseMobCredentials(Context context, String srcUserName, String srcUserPwd) {
		try {
			// Uses its own "easemob" preferences file, separate from the default one.
			SharedPreferences pre = context.getSharedPreferences("easemob", Context.MODE_PRIVATE);
			pre.edit().putString("userName", srcUserName).commit();
			// Name and password are committed one after the other, so a failure between the two
			// commits can leave only the name stored. Any exception is swallowed.
			pre.edit().putString("pwd", srcUserPwd).commit();
		}catch (Exception e){
		}
	}

}
