/*
 * Callback contract told when a transaction begins, commits or rolls back.
 */
package com.welvolin.database.sqlite;

public interface SQLiteTransactionListener {

    public void onBegin();

    public void onCommit();

    public void onRollback();

}
