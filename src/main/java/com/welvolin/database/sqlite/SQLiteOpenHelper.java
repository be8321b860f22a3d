// Stand-in for an outside encrypted-database library: over Android's SQLite, the key is ignored.
package com.welvolin.database.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

/**
 * Opens, creates and upgrades a database file through the platform SQLite. The key is ignored.
 */
public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;

    /**
     * path is passed to the platform helper as the database name. key is neither stored nor used.
     */
    public SQLiteOpenHelper(Context context, String path, String key, CursorFactory factory, int version) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, path, factory, version) {

            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                // Each callback wraps the platform database in a new handle over the same
                // database.
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        };
    }

    public SQLiteDatabase getReadableDatabase() {
        // Every call returns a new wrapper, and the platform helper decides when the file is
        // opened, created or upgraded.
        return new SQLiteDatabase(helper.getReadableDatabase());
    }

    public SQLiteDatabase getWritableDatabase() {
        return new SQLiteDatabase(helper.getWritableDatabase());
    }

    public abstract void onCreate(SQLiteDatabase database);

    public abstract void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);
}
