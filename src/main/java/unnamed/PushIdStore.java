package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the ids of the pushes already handled, per kind, in preferences "push_ids", so a push
 * that arrives twice is handled once.
 */
public class PushIdStore {

	private static final String SP_NAME = "push_ids";

	public static void init(Context context) {
		// Starting clears every remembered id, so duplicates are caught only until the next init
		// or clear.
		clear(context);
	}

	public static void clear(Context context) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * Chat messages and system operations.
	 */
	public static boolean isUnprocessed(Context context, long messageId) {
		// Each kind has its own key prefix, so the same number in two kinds is handled once per
		// kind.
		return markProcessed(context, "msg_" + messageId);
	}

	public static boolean isUnprocessedNotification(Context context, long messageId) {
		return markProcessed(context, "notification_" + messageId);
	}

	public static boolean isUnprocessedHomeContact(Context context, long messageId) {
		return markProcessed(context, "home_contact_" + messageId);
	}

	public static boolean isUnprocessedAttendance(Context context, long messageId) {
		return markProcessed(context, "attendance_" + messageId);
	}

	/**
	 * True the first time a key is seen, and records it.
	 */
	private static synchronized boolean markProcessed(Context context, String key) {
		// The method is synchronized so two threads checking one key cannot both see it as new.
		// commit writes the key before returning.
		SharedPreferences prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		if (prefs.contains(key))
			return false;
		prefs.edit().putBoolean(key, true).commit();
		return true;
	}
}
