// Stand-in for an outside encrypted-database library: over Android's SQLite, the key is ignored.
package com.welvolin.database.sqlite;

import android.database.Cursor;

import com.welvolin.database.ContentValues;

/**
 * A database handle over the platform SQLite. The database is not encrypted, so the key given to
 * resetPassword is ignored.
 */
public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase db;

    /**
     * Package-private, so handles only come from SQLiteOpenHelper.
     */
    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    /**
     * Accepts any key, null included, and changes nothing.
     */
    public void resetPassword(String key) {
    }

    public void close() {
        // Handles from the same helper share one platform database, so closing one closes it for
        // all of them.
        db.close();
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        // Returns the new row id, or -1 on failure, as the platform insert does.
        return db.insert(table, nullColumnHack, values.values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values.values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }
}
