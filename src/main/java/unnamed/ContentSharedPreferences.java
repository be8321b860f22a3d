/*
 * Implements SharedPreferences on top of a content provider's preference table. Every read runs a
 * fresh query by key and turns the stored type and value columns into an object through
 * DatabaseContentProviderContract.Value.toObject, so there is no read cache beyond the map that
 * getAll refills. Writes go through one shared ContentEditor, which buffers puts, removals and a
 * clear flag in memory until commit turns them into deletes, updates and inserts on the same URI.
 * The typed getters return the caller's default when the key is missing, the query fails or the
 * stored object has another type.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ContentSharedPreferences implements SharedPreferences {

	/**
	 * The map that getAll returns; each getAll call clears and refills this same instance, so a
	 * map a caller already holds changes with it.
	 */
	private final HashMap<String, Object> cache = new HashMap<String, Object>();

	/**
	 * Projection shared by both queries: type and value feed Value.toObject, and key is read only
	 * by getAll.
	 */
	private final String[] columns = new String[] { "_id", "key", "type", "value" };

	private final ContentResolver contentResolver;

	/**
	 * Created on the first edit() call and then reused, so every caller of edit() shares the same
	 * pending changes.
	 */
	private ContentEditor editor = null;

	public ContentSharedPreferences(Context context) {
		this.contentResolver = context.getContentResolver();
	}

	/**
	 * Returns the converted value of the first row whose key equals prefKey, or null when no row
	 * matches, the cursor is null or any exception is thrown; exceptions are printed and not
	 * rethrown.
	 */
	private Object queryValue(String prefKey) {
		Object value = null;
		try {
			Cursor cursor = contentResolver.query(
					DatabaseContentProviderContract.Table.PREFERENCE_URI, columns,
					"key = ?", new String[] { prefKey }, null);
			if (cursor == null) {
				return null;
			}
			int typePosition = cursor
					.getColumnIndex("type");
			int valuePosition = cursor
					.getColumnIndex("value");
			// If several rows share the key, only the first is used.
			if (cursor.moveToFirst()) {
				int type = cursor.getInt(typePosition);
				String jsonValue = cursor.getString(valuePosition);
				value = DatabaseContentProviderContract.Value.toObject(type,
						jsonValue);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	@Override
	public boolean contains(String key) {
		// A key whose stored value converts to null counts as absent.
		return queryValue(key) != null;
	}

	@Override
	public SharedPreferences.Editor edit() {
		if (editor == null) {
			editor = new ContentEditor(contentResolver);
		}
		return editor;
	}

	@Override
	public Map<String, ?> getAll() {
		try {
			Cursor cursor = contentResolver.query(
					DatabaseContentProviderContract.Table.PREFERENCE_URI, columns,
					null, null, null);
			// With no cursor the method returns null instead of a map.
			if (cursor == null) {
				return null;
			}
			int keyPosition = cursor
					.getColumnIndex("key");
			int typePosition = cursor
					.getColumnIndex("type");
			int valuePosition = cursor
					.getColumnIndex("value");
			// The map is cleared only once a cursor exists; if an exception is thrown before this
			// line, the previous contents are returned, and if one is thrown after it, the map
			// returned is only partly filled.
			cache.clear();
			while (cursor.moveToNext()) {
				Object value = DatabaseContentProviderContract.Value.toObject(
						cursor.getInt(typePosition),
						cursor.getString(valuePosition));
				cache.put(cursor.getString(keyPosition), value);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.cache;
	}

	@Override
	public boolean getBoolean(String prefKey, boolean defVal) {
		Object value = queryValue(prefKey);
		// instanceof already rejects null; a value of another type, such as an Integer read
		// through getLong, returns defVal instead of being converted.
		if (value == null || !(value instanceof Boolean)) {
			return defVal;
		}
		return ((Boolean) value).booleanValue();
	}

	@Override
	public float getFloat(String prefKey, float defVal) {
		Object value = queryValue(prefKey);
		if (value == null || !(value instanceof Float)) {
			return defVal;
		}
		return ((Float) value).floatValue();
	}

	@Override
	public int getInt(String prefKey, int defVal) {
		Object value = queryValue(prefKey);
		if (value == null || !(value instanceof Integer)) {
			return defVal;
		}
		return ((Integer) value).intValue();
	}

	@Override
	public long getLong(String prefKey, long defVal) {
		Object value = queryValue(prefKey);
		if (value == null || !(value instanceof Long)) {
			return defVal;
		}
		return ((Long) value).longValue();
	}

	@Override
	public String getString(String prefKey, String defVal) {
		Object value = queryValue(prefKey);
		if (value == null || !(value instanceof String)) {
			return defVal;
		}
		return (String) value;
	}

	@Override
	public Set<String> getStringSet(String prefKey, Set<String> defValues) {
		return null;
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(
			OnSharedPreferenceChangeListener listener) {
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(
			OnSharedPreferenceChangeListener listener) {
	}

	/**
	 * Holds changes in memory only; nothing reaches the provider until commit.
	 */
	static class ContentEditor implements SharedPreferences.Editor {

		private ContentResolver contentResolver;

		/**
		 * Pending writes by key; a later put for the same key replaces the earlier value.
		 */
		private Map<String, Object> values = new HashMap<String, Object>();

		/**
		 * Keys to delete on commit; any put for the same key takes it out of this set again.
		 */
		private Set<String> removedKeys = new HashSet<String>();

		/**
		 * Set by clear(); commit deletes every row first and then resets it.
		 */
		private boolean cleared = false;

		public ContentEditor(ContentResolver resolver) {
			this.contentResolver = resolver;
		}

		@Override
		public void apply() {
		}

		@Override
		public SharedPreferences.Editor clear() {
			this.cleared = true;
			return ContentEditor.this;
		}

		@Override
		public boolean commit() {
			// The order is clear first, then removals, then updates, so values put in the same
			// batch survive a clear. A key with no row yet is inserted.
			ContentValues constantValues = new ContentValues();
			if (this.cleared) {
				contentResolver.delete(DatabaseContentProviderContract.Table.PREFERENCE_URI,
						null, null);
				this.cleared = false;
			}
			for (String key : this.removedKeys) {
				contentResolver
						.delete(DatabaseContentProviderContract.Table.PREFERENCE_URI,
								"key = ?", new String[] { key });
			}
			for (Map.Entry<String, Object> item : this.values.entrySet()) {
				Object value = item.getValue();
				// Entries that fillContentValues rejects by returning false are skipped and not
				// written.
				if (DatabaseContentProviderContract.Value.fillContentValues(constantValues,
						value)) {
					constantValues.put("key", item.getKey());
					// update returns the number of rows changed, and 0 means no row has this key,
					// so one is inserted. For example, putInt("a", 1) on an empty table updates 0
					// rows and then inserts one.
					if (contentResolver.update(
							DatabaseContentProviderContract.Table.PREFERENCE_URI,
							constantValues, "key = ?", new String[] { item.getKey() }) == 0) {
						contentResolver.insert(DatabaseContentProviderContract.Table.PREFERENCE_URI,
								constantValues);
					}
				}
			}
			// Once written, the buffered changes are emptied so the next commit does not repeat them.
			this.values.clear();
			this.removedKeys.clear();
			// Returns true whenever the method finishes without an exception; the counts from
			// delete, update and insert are not checked.
			return true;
		}

		@Override
		public SharedPreferences.Editor putBoolean(String prefKey, boolean prefValue) {
			this.values.put(prefKey, Boolean.valueOf(prefValue));
			// Storing a key also drops it from removedKeys, so commit does not delete the new
			// value.
			this.removedKeys.remove(prefKey);
			return ContentEditor.this;
		}

		@Override
		public SharedPreferences.Editor putFloat(String preKey, float prefValue) {
			this.values.put(preKey, Float.valueOf(prefValue));
			this.removedKeys.remove(preKey);
			return ContentEditor.this;
		}

		@Override
		public SharedPreferences.Editor putInt(String prefKey, int prefValue) {
			this.values.put(prefKey, Integer.valueOf(prefValue));
			this.removedKeys.remove(prefKey);
			return ContentEditor.this;
		}

		@Override
		public SharedPreferences.Editor putLong(String prekey, long preValue) {
			this.values.put(prekey, Long.valueOf(preValue));
			this.removedKeys.remove(prekey);
			return ContentEditor.this;
		}

		@Override
		public SharedPreferences.Editor putString(String preKey, String preValue) {
			this.values.put(preKey, preValue);
			this.removedKeys.remove(preKey);
			return ContentEditor.this;
		}

		@Override
		public SharedPreferences.Editor putStringSet(String prefKey, Set<String> prefValues) {
			return null;
		}

		@Override
		public SharedPreferences.Editor remove(String prefKey) {
			// The row is deleted at commit, after a pending clear and before pending puts are
			// written.
			this.removedKeys.add(prefKey);
			return ContentEditor.this;
		}
	}
}
