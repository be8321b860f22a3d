package com.welvolin.database.sqlite;

/**
 * An error of the database layer.
 */
public class SQLiteException extends android.database.sqlite.SQLiteException {
    /**
     * Extends the platform exception, so a catch of that type also catches this one.
     */
    public SQLiteException() {}

    public SQLiteException(String error) {
        super(error);
    }
}
