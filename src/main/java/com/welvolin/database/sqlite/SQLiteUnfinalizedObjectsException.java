/*
 * SQLiteException subtype for unfinalized objects, built with or without a message.
 */
package com.welvolin.database.sqlite;

public class SQLiteUnfinalizedObjectsException extends SQLiteException {
    public SQLiteUnfinalizedObjectsException() {}

    public SQLiteUnfinalizedObjectsException(String error) {
        super(error);
    }
}
