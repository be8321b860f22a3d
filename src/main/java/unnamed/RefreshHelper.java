package unnamed;

import android.content.Context;

/**
 * The refresh marks kept in preferences "refresh".
 */
public class RefreshHelper {

	public static void clear(Context context) {
		// This removes every key in the file; commit writes the change before returning.
		context.getSharedPreferences("refresh", Context.MODE_PRIVATE).edit().clear().commit();
	}
}
