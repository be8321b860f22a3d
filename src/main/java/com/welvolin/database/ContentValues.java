// Stand-in for an outside encrypted-database library: over Android's SQLite, the key is ignored.
package com.welvolin.database;

/**
 * Column values for an insert or update through com.welvolin.database.sqlite.SQLiteDatabase.
 */
public class ContentValues {

    /**
     * insert and update pass these platform values on unchanged.
     */
    public final android.content.ContentValues values = new android.content.ContentValues();

    /**
     * A second put under the same column replaces the first value.
     */
    public void put(String key, Long value) {
        values.put(key, value);
    }

    public void put(String key, Integer value) {
        values.put(key, value);
    }

    public void put(String key, Boolean value) {
        values.put(key, value);
    }

    public void put(String key, Double value) {
        values.put(key, value);
    }

    public void put(String key, Float value) {
        values.put(key, value);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }
}
