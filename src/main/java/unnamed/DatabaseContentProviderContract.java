package unnamed;

import android.content.ContentValues;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Set;

/**
 * The "preference" rows (key, type, value) that ContentSharedPreferences reads and writes through
 * a content provider. MyProvider serves no such table, so these calls find no rows.
 */
public class DatabaseContentProviderContract {

	public static class Table {
		/**
		 * The authority is fixed here, while the DAOs take theirs from AppConfig.
		 */
		public static final Uri PREFERENCE_URI = Uri.parse("content://com.telterio.db.contentprovider.parents/preference");
	}

	/**
	 * A preference value is stored as JSON text with the kind of value as its type.
	 */
	public static class Value {
		static final int TYPE_BOOLEAN = 1;
		static final int TYPE_INT = 2;
		static final int TYPE_LONG = 3;
		static final int TYPE_FLOAT = 4;
		static final int TYPE_STRING = 5;
		static final int TYPE_STRING_SET = 6;

		public static Object toObject(int type, String json) {
			Gson gson = new Gson();
			switch (type) {
			case TYPE_BOOLEAN:
				return gson.fromJson(json, Boolean.class);
			case TYPE_INT:
				return gson.fromJson(json, Integer.class);
			case TYPE_LONG:
				return gson.fromJson(json, Long.class);
			case TYPE_FLOAT:
				return gson.fromJson(json, Float.class);
			case TYPE_STRING:
				return gson.fromJson(json, String.class);
			case TYPE_STRING_SET:
				// The TypeToken carries the generic Set<String> type, which a Class literal cannot
				// give.
				return gson.fromJson(json, new TypeToken<Set<String>>(){}.getType());
			default:
				// An unknown type gives null, the same as a stored JSON null.
				return null;
			}
		}

		/**
		 * Puts the type and the JSON value; false for a kind of value that has no type.
		 */
		public static boolean fillContentValues(ContentValues values, Object value) {
			int type;
			// A null value matches no instanceof and gives false.
			if (value instanceof Boolean)
				type = TYPE_BOOLEAN;
			else if (value instanceof Integer)
				type = TYPE_INT;
			else if (value instanceof Long)
				type = TYPE_LONG;
			else if (value instanceof Float)
				type = TYPE_FLOAT;
			else if (value instanceof String)
				type = TYPE_STRING;
			else if (value instanceof Set)
				type = TYPE_STRING_SET;
			else
				return false;
			values.put("type", type);
			values.put("value", new Gson().toJson(value));
			return true;
		}
	}
}
