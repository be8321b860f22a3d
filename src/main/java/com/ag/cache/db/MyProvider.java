/*
 * Exposes fourteen tables of an encrypted SQLite database through a ContentProvider. onCreate must
 * run first: it registers the URI paths under the authority from AppConfig, creates and keys the
 * database file when it is absent, then builds the shared helper with the same key. insert,
 * delete, update and query each turn the URI's match code, 1 to 14, into a table name through an
 * identical switch and pass the call to that table; the three write methods then notify observers.
 * The matcher, MIME type and helper are static, so every instance in the process shares them.
 */
package com.ag.cache.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.welvolin.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import unnamed.AppConfig;
import unnamed.DatabaseManager;
import unnamed.StringCipher;

public class MyProvider extends ContentProvider {

	/**
	 * Built with the decrypted key in onCreate; every data method reads it, so a call before
	 * onCreate fails inside its try block.
	 */
	private static DatabaseManager.DatabaseHelper dbHelper;
	/**
	 * The codes registered here are the only cases the switches below handle; a new table needs a
	 * path here and a matching case in all five switches.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * One value for every matched URI; it is set only in initUriMatcher, so it stays null until
	 * onCreate has run.
	 */
	private static String itemMimeType;
	public String authority;


	/**
	 * Called from onCreate before any URI is matched; because the matcher is static, each call
	 * adds the fourteen paths to the same shared matcher under the current authority.
	 */
	private void initUriMatcher(Context context) {
		authority = AppConfig.getProviderAuthority(context);
		// An authority "x.y", for example, gives "vnd.android.cursor.item/x.y".
		itemMimeType = "vnd.android.cursor.item/" + authority;

		uriMatcher.addURI(authority, "user", 1);
		uriMatcher.addURI(authority, "kid", 2);
		uriMatcher.addURI(authority, "groups", 3);
		uriMatcher.addURI(authority, "user_kid", 4);
		uriMatcher.addURI(authority, "kid_group", 5);
		uriMatcher.addURI(authority, "group_user", 6);
		uriMatcher.addURI(authority, "friend", 7);
		uriMatcher.addURI(authority, "notification_msg", 8);
		uriMatcher.addURI(authority, "homeContact", 9);
		uriMatcher.addURI(authority, "message_chat", 10);
		uriMatcher.addURI(authority, "lately_chat", 11);
		uriMatcher.addURI(authority, "EnrollInfo", 12);
		uriMatcher.addURI(authority, "work", 13);
		uriMatcher.addURI(authority, "upload", 14);
	}

	@Override
	public boolean onCreate() {

		initUriMatcher(getContext());
		// Runs before the helper below is built, so the file already exists and carries the key
		// that helper is given.
		createDatabaseIfMissing(getContext());
		// The path and the decrypted key are the same as those used in createDatabaseIfMissing, so
		// this helper opens the file that method keyed.
		dbHelper = new DatabaseManager.DatabaseHelper(getContext(), getContext().getDatabasePath("kg.db").getPath(), StringCipher.decrypt("6B7CE9CF8975F8D3D825433D1931F004F109D5C46B7E73C1", "906A67CF25895EB5", 0x02));

		// Always true; a failure in the calls above throws instead of returning false.
		return true;
	}

	// Creates the database file if absent and sets its encryption password.
	public void createDatabaseIfMissing(Context context) {

		String dbrealpath = context.getDatabasePath("kg.db").getPath();
		File dbRealFile = new File(dbrealpath);
		// Also taken when something other than a regular file sits at the path.
		if (!dbRealFile.exists() || !dbRealFile.isFile()) {
			// The platform SQLite call creates an empty, unencrypted file at the database path and
			// is closed at once, before the library's helper reopens it below.
			android.database.sqlite.SQLiteDatabase sqliteDb = context.openOrCreateDatabase("kg.db", Context.MODE_PRIVATE, null);
			if (sqliteDb.isOpen()) {
				sqliteDb.close();
			}

			// Opened with a null key to match the plain file just created, so resetPassword can
			// then apply the key.
			DatabaseManager.DatabaseHelper databaseHelper = new DatabaseManager.DatabaseHelper(context, dbrealpath, null);
			SQLiteDatabase sqlcipherDB = databaseHelper.getWritableDatabase();
			sqlcipherDB.resetPassword(StringCipher.decrypt("6B7CE9CF8975F8D3D825433D1931F004F109D5C46B7E73C1", "906A67CF25895EB5", 0x02));

			// Closed so the helper built in onCreate opens the file afresh with the key.
			sqlcipherDB.close();
		}
	}

	@Override
	public Uri insert(Uri uri, android.content.ContentValues values) {

		Uri result = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Set<Entry<String, Object>> set = values.valueSet();
			com.welvolin.database.ContentValues cv = new com.welvolin.database.ContentValues();
			Iterator<Entry<String, Object>> it = set.iterator();
			// Copies each entry into the database library's own ContentValues, keeping Long,
			// Integer, Boolean, Double and Float values; every other value is cast to String. A
			// null value fails every instanceof test and is stored as a null String, while a value
			// of another type, such as a byte array, throws ClassCastException, which the catch
			// turns into a null return.
			while (it.hasNext()) {
				Entry<String, Object> entry = it.next();

				if (entry.getValue() instanceof Long)
					cv.put(entry.getKey(), (Long) entry.getValue());
				else if (entry.getValue() instanceof Integer)
					cv.put(entry.getKey(), (Integer) entry.getValue());
				else if (entry.getValue() instanceof Boolean)
					cv.put(entry.getKey(), (Boolean) entry.getValue());
				else if (entry.getValue() instanceof Double)
					cv.put(entry.getKey(), (Double) entry.getValue());
				else if (entry.getValue() instanceof Float)
					cv.put(entry.getKey(), (Float) entry.getValue());
				else
					cv.put(entry.getKey(), (String) entry.getValue());
			}

			String tableName = null;
			// An unmatched URI gives -1 (UriMatcher.NO_MATCH), no case applies, and tableName is
			// passed on still null.
			int matchCode = uriMatcher.match(uri);
			switch (matchCode) {
			case 1:
				tableName = "user";
				break;
			case 2:
				tableName = "kid";
				break;
			case 3:
				tableName = "groups";
				break;
			case 4:
				tableName = "user_kid";
				break;
			case 5:
				tableName = "kid_group";
				break;
			case 6:
				tableName = "group_user";
				break;
			case 7:
				tableName = "friend";
				break;
			case 8:
				tableName = "notification_msg";
				break;
			case 9:
				tableName = "homeContact";
				break;
			case 10:
				tableName = "message_chat";
				break;
			case 11:
				tableName = "lately_chat";
				break;
			case 12:
				tableName = "EnrollInfo";
				break;
			case 13:
				tableName = "work";
				break;
			case 14:
				tableName = "upload";
				break;

			}

			long rowId = db.insert(tableName, null, cv);

			// Only a positive row id gives a result: inserting row 5 through .../user returns
			// .../user/5 and observers of that item URI are notified; otherwise null is returned
			// and no one is notified.
			if (rowId > 0) {
				result = ContentUris.withAppendedId(uri, rowId);
				getContext().getContentResolver().notifyChange(result, null);
			}

		} catch (Exception e) {
			// Any failure, including a helper not yet built, ends here and the method returns
			// null.
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		int row = 0;
		try {
			String tableName = null;
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			int matchCode = uriMatcher.match(uri);
			switch (matchCode) {
			case 1:
				tableName = "user";
				break;
			case 2:
				tableName = "kid";
				break;
			case 3:
				tableName = "groups";
				break;
			case 4:
				tableName = "user_kid";
				break;
			case 5:
				tableName = "kid_group";
				break;
			case 6:
				tableName = "group_user";
				break;
			case 7:
				tableName = "friend";
				break;
			case 8:
				tableName = "notification_msg";
				break;
			case 9:
				tableName = "homeContact";
				break;
			case 10:
				tableName = "message_chat";
				break;
			case 11:
				tableName = "lately_chat";
				break;
			case 12:
				tableName = "EnrollInfo";
				break;
			case 13:
				tableName = "work";
				break;
			case 14:
				tableName = "upload";
				break;

			}

			row = db.delete(tableName, selection, selectionArgs);
			// Observers of the table URI are notified even when no row was deleted.
			getContext().getContentResolver().notifyChange(uri, null);

		} catch (Exception e) {
			e.printStackTrace();
			// A failure reports zero rows, the same as deleting nothing, so callers cannot tell
			// the two apart.
			row = 0;
		}

		return row;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		int row = 0;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Set<Entry<String, Object>> set = values.valueSet();
			com.welvolin.database.ContentValues cv = new com.welvolin.database.ContentValues();
			Iterator<Entry<String, Object>> it = set.iterator();
			// Same type-by-type copy as in insert, with the same outcomes for null and unsupported
			// values.
			while (it.hasNext()) {
				Entry<String, Object> entry = it.next();

				if (entry.getValue() instanceof Long)
					cv.put(entry.getKey(), (Long) entry.getValue());
				else if (entry.getValue() instanceof Integer)
					cv.put(entry.getKey(), (Integer) entry.getValue());
				else if (entry.getValue() instanceof Boolean)
					cv.put(entry.getKey(), (Boolean) entry.getValue());
				else if (entry.getValue() instanceof Double)
					cv.put(entry.getKey(), (Double) entry.getValue());
				else if (entry.getValue() instanceof Float)
					cv.put(entry.getKey(), (Float) entry.getValue());
				else
					cv.put(entry.getKey(), (String) entry.getValue());
			}

			String tableName = null;
			int matchCode = uriMatcher.match(uri);
			switch (matchCode) {
			case 1:
				tableName = "user";
				break;
			case 2:
				tableName = "kid";
				break;
			case 3:
				tableName = "groups";
				break;
			case 4:
				tableName = "user_kid";
				break;
			case 5:
				tableName = "kid_group";
				break;
			case 6:
				tableName = "group_user";
				break;
			case 7:
				tableName = "friend";
				break;
			case 8:
				tableName = "notification_msg";
				break;
			case 9:
				tableName = "homeContact";
				break;
			case 10:
				tableName = "message_chat";
				break;
			case 11:
				tableName = "lately_chat";
				break;
			case 12:
				tableName = "EnrollInfo";
				break;
			case 13:
				tableName = "work";
				break;
			case 14:
				tableName = "upload";
				break;
			}

			row = db.update(tableName, cv, selection, selectionArgs);
			// Notified whatever the row count, as in delete.
			getContext().getContentResolver().notifyChange(uri, null);

		} catch (Exception e) {
			e.printStackTrace();
			row = 0;
		}

		return row;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			String tableName = null;
			int matchCode = uriMatcher.match(uri);
			switch (matchCode) {
			case 1:
				tableName = "user";
				break;
			case 2:
				tableName = "kid";
				break;
			case 3:
				tableName = "groups";
				break;
			case 4:
				tableName = "user_kid";
				break;
			case 5:
				tableName = "kid_group";
				break;
			case 6:
				tableName = "group_user";
				break;
			case 7:
				tableName = "friend";
				break;
			case 8:
				tableName = "notification_msg";
				break;
			case 9:
				tableName = "homeContact";
				break;
			case 10:
				tableName = "message_chat";
				break;
			case 11:
				tableName = "lately_chat";
				break;
			case 12:
				tableName = "EnrollInfo";
				break;
			case 13:
				tableName = "work";
				break;
			case 14:
				tableName = "upload";
				break;
			}

			// Unlike the write methods, an unmatched URI is caught here and yields a null cursor
			// without touching the database.
			if (tableName != null) {
				cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
			}


		} catch (Exception e) {
			// A failure also yields null, so callers must handle a null cursor both for unmatched
			// URIs and for errors.
			e.printStackTrace();
		}


		return cursor;
	}

	@Override
	public String getType(Uri uri) {

		String type = null;
		// Every registered code, 1 to 14, maps to the one item MIME type; an unmatched URI returns
		// null.
		int matchCode = uriMatcher.match(uri);
		switch (matchCode) {
			case 1:
				type = itemMimeType;
				break;
			case 2:
				type = itemMimeType;
				break;
			case 3:
				type = itemMimeType;
				break;
			case 4:
				type = itemMimeType;
				break;
			case 5:
				type = itemMimeType;
				break;
			case 6:
				type = itemMimeType;
				break;
			case 7:
				type = itemMimeType;
				break;
			case 8:
				type = itemMimeType;
				break;
			case 9:
				type = itemMimeType;
				break;
			case 10:
				type = itemMimeType;
				break;
			case 11:
				type = itemMimeType;
				break;
			case 12:
				type = itemMimeType;
				break;
			case 13:
				type = itemMimeType;
				break;
			case 14:
				type = itemMimeType;
				break;

		}

		return type;
	}

}
