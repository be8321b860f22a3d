/*
 * Keeps one long timestamp per key in the private "fresh_time" preferences; getTime returns 0 for
 * an unknown key and clear removes all keys.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class FreshTimeStore {
    public static long getTime(Context context, final String key) {
        final SharedPreferences prefs = context.getSharedPreferences("fresh_time", 0);
        return prefs.getLong(key, 0);
    }

    public static void saveTime(Context context, final String key, final long time) {
        final SharedPreferences prefs = context.getSharedPreferences("fresh_time", 0);
        // only newer times are stored, except for these two keys
        if (key.equals("kids") || key.equals("check_version_last_time") || time > prefs.getLong(key, 0)) {
            prefs.edit().putLong(key, time).commit();
        }
    }

    public static void clear(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("fresh_time", 0);
        prefs.edit().clear().commit();
    }
}
