/*
 * Static helpers that keep a single token string in the private cache_token preferences file.
 * Writes use commit, so each change is stored before the call returns.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class TokenStore {

	//清除数据

	public static void clearToken(Context context) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("cache_token",
					Context.MODE_PRIVATE);
			sp.edit().clear().commit();
		}
	}

	//存储数据
	public static void saveToken(Context context, String token) {
		// A null or empty token is ignored, so only clearToken removes a stored token.
		if (context != null && !TextUtils.isEmpty(token)) {
			SharedPreferences sp = context.getSharedPreferences("cache_token",
					Context.MODE_PRIVATE);
			sp.edit().putString("token", token).commit();
		}
	}

	public static String getToken(Context context) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("cache_token",
					Context.MODE_PRIVATE);
			return sp.getString("token", "-123456789-");
		} else {
			return "-123456789-";
		}
	}

}
