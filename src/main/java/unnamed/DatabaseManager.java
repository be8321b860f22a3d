/*
 * Manages the local database file kg.db through the imported SQLiteOpenHelper and SQLiteDatabase
 * classes, which take a password. On construction, a missing file is created with no key, and
 * resetPassword then sets the key from StringCipher.decrypt. The helper is then built with that
 * same key, and getDatabase opens through it. The schema is at version 134: onUpgrade either
 * rebuilds the tables from anything older than 114 or adds columns step by step. A static
 * appContext is shared with the helper, so the reset and upgrade paths can clear stored app state
 * and start InterfaceService.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;

import com.ibm.msg.android.service.InterfaceService;
import com.welvolin.database.sqlite.SQLiteDatabase;
import com.welvolin.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class DatabaseManager {

	/**
	 * Static, so it outlives any single instance: the constructor sets it, DatabaseHelper sets it
	 * if it is still null, and dropAllTables and the upgrade steps read it.
	 */
	private static Context appContext;

	private ContentResolver contentResolver;

	private DatabaseHelper helper;

	/**
	 * The handle last returned by getDatabase; close() closes only this one.
	 */
	private SQLiteDatabase database;

	public DatabaseManager(Context context) {
		this.appContext = context;
		// A missing path, or a path that is not a regular file, sends construction through
		// createDatabase first.
		String dbPath = context.getDatabasePath("kg.db").getPath();
		File file = new File(dbPath);
		if (!file.exists() || !file.isFile()) {
			this.createDatabase(context);
		}
		contentResolver = context.getContentResolver();
		// The key passed here must be the same one createDatabase set with resetPassword on the
		// new file.
		helper = new DatabaseHelper(context, dbPath,
				StringCipher.decrypt("6B7CE9CF8975F8D3D825433D1931F004F109D5C46B7E73C1",
						"906A67CF25895EB5", 2));
	}

	public void createDatabase(Context context) {
		// Android's own SQLite creates the empty file, and it is closed at once so that the
		// imported helper can open it.
		android.database.sqlite.SQLiteDatabase database = context.openOrCreateDatabase("kg.db",
				Context.MODE_PRIVATE, null);
		if (database.isOpen()) {
			database.close();
		}
		String dbPath = context.getDatabasePath("kg.db").getPath();
		// A null key opens the new file with no password; the key is applied only afterwards, with
		// resetPassword.
		DatabaseHelper helper = new DatabaseHelper(context, dbPath, null);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.resetPassword(StringCipher.decrypt("6B7CE9CF8975F8D3D825433D1931F004F109D5C46B7E73C1",
				"906A67CF25895EB5", 2));
		db.close();
	}

	/**
	 * Drops and recreates every table on the handle from getDatabase, then closes it, so callers
	 * must call getDatabase again before using the database.
	 */
	public void resetDatabase() {
		SQLiteDatabase database = getDatabase();
		dropAllTables(database);
		this.close();
	}

	/**
	 * Unlike the upgrade path, this drops message_chat and lately_chat too, and then
	 * createAllTables rebuilds all fourteen tables; resetPassword with the key follows every DROP
	 * except the last.
	 */
	private static void dropAllTables(SQLiteDatabase db) {
		String dbKey = StringCipher.decrypt("6B7CE9CF8975F8D3D825433D1931F004F109D5C46B7E73C1",
				"906A67CF25895EB5", 2);
		if (appContext != null) {
			// AppInitializer.init runs before any table is touched, and only when a Context has
			// been stored.
			AppInitializer.init(appContext);
		}
		db.execSQL("DROP TABLE IF EXISTS user");
		db.resetPassword(dbKey);
		db.execSQL("DROP TABLE IF EXISTS kid");
		db.resetPassword(dbKey);
		db.execSQL("DROP TABLE IF EXISTS groups");
		db.resetPassword(dbKey);
		db.execSQL("DROP TABLE IF EXISTS user_kid");
		db.resetPassword(dbKey);
		db.execSQL("DROP TABLE IF EXISTS kid_group");
		db.resetPassword(dbKey);
		db.execSQL("DROP TABLE IF EXISTS group_user");
		db.resetPassword(dbKey);
		db.execSQL("DROP TABLE IF EXISTS friend");
		db.resetPassword(dbKey);
		db.execSQL("DROP TABLE IF EXISTS notification_msg");
		db.resetPassword(dbKey);
		db.execSQL("DROP TABLE IF EXISTS homeContact");
		db.resetPassword(dbKey);
		db.execSQL("DROP TABLE IF EXISTS message_chat");
		db.resetPassword(dbKey);
		db.execSQL("DROP TABLE IF EXISTS lately_chat");
		db.resetPassword(dbKey);
		db.execSQL("DROP TABLE IF EXISTS EnrollInfo");
		db.resetPassword(dbKey);
		db.execSQL("DROP TABLE IF EXISTS work");
		db.resetPassword(dbKey);
		db.execSQL("DROP TABLE IF EXISTS upload");

		createAllTables(db);
	}

	/**
	 * Shared by onCreate and dropAllTables. These statements must stay in step with
	 * dropAndRecreateTables, which repeats them except for message_chat and lately_chat, and with
	 * the onUpgrade steps: groups is already created with schoolName, schoolType, schoolModules
	 * and blacklist_msg.
	 */
	private static void createAllTables(SQLiteDatabase db) {
		db.execSQL("create table user (_id integer primary key autoincrement, id long, name text, nickName text,"
				+ " avatar text, des text, gender integer, birthDate long, phoneNumber text, status integer,"
				+ " workphone text, familyAddress text, workAddress text, politicsStatus text, education text,"
				+ " university text, familyRegister text, company text, marital integer, roleType integer, jobTitle"
				+ " text, bloodType text, nation text, country text, selectGroupId long);");

		db.execSQL("create table kid (id long, idCard text, avatar text, des text, gender integer, name text,"
				+ " nickName text, birthDate long, phoneNumber text, contactPhone integer, createTime long,"
				+ " allergyHistory text, nation text, address text, schoolId integer, schoolName text, groupId long,"
				+ " groupName text, enrollTime long, country text, bloodType text, mark integer, serviceDesList "
				+ "text, mainParentId long, lastSendTime long);");

		db.execSQL("create table groups (id long, createrId long, name text, des text, mainTeacherId long, type"
				+ " integer, createrType integer, createTime long, startDate long, endDate long, status integer,"
				+ " schoolType integer, schoolName text, schoolModules text, schoolId integer, blacklist_msg text);");

		db.execSQL("create table user_kid (kidId long, relation integer, userId long);");

		db.execSQL("create table kid_group (kidId long, groupId long);");

		db.execSQL("create table group_user (kidId long, userId long, groupId long);");

		db.execSQL("create table friend (friendId long, typeFriend integer, status integer);");

		db.execSQL("create table notification_msg (id long, content text, imageResource text, createTime long,"
				+ " createrId long, type integer, receiverId long, schoolId integer, senderName"
				+ " text, title text, enroll_id long, notificationType integer);");

		db.execSQL("create table homeContact (id long, content text, resource text, length integer, status integer,"
				+ " createrId long, createTime long);");

		db.execSQL("create table message_chat (_id integer primary key autoincrement, id long, createTime long,"
				+ " contentType integer, content text, length integer, senderName text, senderId long, typeSender"
				+ " integer, group_id long, type integer, upload_flag integer, status integer, kidId long"
				+ ", shareType integer, workId long, prigroup_id text, receiverIds text);");

		db.execSQL("create table lately_chat (_id integer primary key autoincrement, group_id long, type integer,"
				+ " updateTime long, receiverIds text, prigroup_id text, groupName text);");


		db.execSQL("create table EnrollInfo (id long, groupId long, status integer, schoolId long, createTime long, title text, url text, content text);");

		db.execSQL("create table work (_id integer primary key autoincrement, type int, requestParam text, desc text, createTime long, msgIds text, status integer, groupId long);");

		db.execSQL("create table upload (_id integer primary key autoincrement, filePath text, fileMd5 text, avatar text, status integer);");
	}

	/**
	 * Each call asks the helper again and replaces the stored handle, so close() reaches only the
	 * latest one.
	 */
	public SQLiteDatabase getDatabase() {
		database = helper.getReadableDatabase();
		return database;
	}

	/**
	 * Does nothing if getDatabase has never been called.
	 */
	public void close() {

		if (database != null) {
			database.close();
		}
	}

	/**
	 * Opens kg.db at schema version 134 with the given key, which is null only while
	 * createDatabase builds a new file.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {


		public DatabaseHelper(Context context, String path, String key) {
			super(context, path, key, null, 134);
			// Fills appContext only when no DatabaseManager has set it, so onUpgrade's steps still
			// have a Context.
			if (appContext == null) {
				appContext = context;
			}
		}

		@Override
		public void onCreate(SQLiteDatabase database) {
			createAllTables(database);
		}

		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			// The key is applied again with resetPassword before each group of schema changes.
			String dbKey = StringCipher.decrypt("6B7CE9CF8975F8D3D825433D1931F004F109D5C46B7E73C1",
					"906A67CF25895EB5", 2);
			// Anything older than 114 is rebuilt from scratch; the recreated tables already have
			// the columns that the later steps add.
			if (oldVersion < 114) {
				dropAndRecreateTables(database, dbKey);
				return;
			}
			// version 130 skips the version 133 migration
			if (oldVersion == 130) {
				oldVersion = 133;
			}
			// For example, from 120 the school columns are added (120 < 133) and then
			// blacklist_msg (120 < 134); from 130, oldVersion becomes 133, so only blacklist_msg
			// is added; from 133, only blacklist_msg is added.
			if (oldVersion < 133 && newVersion >= 133) {
				addSchoolColumns(database, dbKey);
			}
			if (oldVersion < 134 && newVersion >= 134) {
				addBlacklistMsgColumn(database, dbKey);
			}
		}

		/**
		 * After the column is added, InterfaceService is started with argument 9, but only when a
		 * Context is stored and SessionCache reports a user id above 0.
		 */
		private void addBlacklistMsgColumn(SQLiteDatabase db, String password) {
			db.resetPassword(password);
			db.execSQL("ALTER TABLE groups ADD blacklist_msg text");
			if (appContext != null && SessionCache.getCurrentUserId(appContext) > 0L) {
				InterfaceService.startService(appContext, 9);
			}
		}

		/**
		 * Adds three columns to groups and the relation column to user_kid, then starts
		 * InterfaceService under the same condition as addBlacklistMsgColumn.
		 */
		private void addSchoolColumns(SQLiteDatabase db, String password) {
			db.resetPassword(password);
			db.execSQL("ALTER TABLE groups ADD schoolName text");
			db.execSQL("ALTER TABLE groups ADD schoolType integer");
			db.execSQL("ALTER TABLE groups ADD schoolModules text");
			db.execSQL("ALTER TABLE user_kid ADD relation text");
			if (appContext != null && SessionCache.getCurrentUserId(appContext) > 0L) {
				InterfaceService.startService(appContext, 9);
			}
		}

		/**
		 * Before dropping anything, it resets the stored time and count to 0 for four sections,
		 * clears cached settings, refresh state and push ids, but only when a Context is stored.
		 */
		private void dropAndRecreateTables(SQLiteDatabase db, String dbKey) {
			if (appContext != null) {
				FreshTimeStore.saveTime(appContext, "contacts", 0L);
				FreshTimeStore.saveTime(appContext, "home_contacts", 0L);
				FreshTimeStore.saveTime(appContext, "my_notification", 0L);
				FreshTimeStore.saveTime(appContext, "kids", 0L);
				MessageCounter.addCount(appContext, "contacts", 0);
				MessageCounter.addCount(appContext, "home_contacts", 0);
				MessageCounter.addCount(appContext, "my_notification", 0);
				MessageCounter.addCount(appContext, "kids", 0);
				CacheSettings.clearSettings(appContext);
				RefreshHelper.clear(appContext);
				PushIdStore.clear(appContext);
			}

			db.execSQL("DROP TABLE IF EXISTS user");
			db.resetPassword(dbKey);
			db.execSQL("DROP TABLE IF EXISTS kid");
			db.resetPassword(dbKey);
			db.execSQL("DROP TABLE IF EXISTS groups");
			db.resetPassword(dbKey);
			db.execSQL("DROP TABLE IF EXISTS user_kid");
			db.resetPassword(dbKey);
			db.execSQL("DROP TABLE IF EXISTS kid_group");
			db.resetPassword(dbKey);
			db.execSQL("DROP TABLE IF EXISTS group_user");
			db.resetPassword(dbKey);
			db.execSQL("DROP TABLE IF EXISTS friend");
			db.resetPassword(dbKey);
			db.execSQL("DROP TABLE IF EXISTS notification_msg");
			db.resetPassword(dbKey);
			db.execSQL("DROP TABLE IF EXISTS homeContact");
			db.resetPassword(dbKey);
			db.execSQL("DROP TABLE IF EXISTS EnrollInfo");
			db.resetPassword(dbKey);
			db.execSQL("DROP TABLE IF EXISTS work");
			db.resetPassword(dbKey);
			db.execSQL("DROP TABLE IF EXISTS upload");
			// message_chat is not dropped on this path; for one specific provider authority, its
			// workId and shareType columns are added with ALTER.
			String authority = AppConfig.getProviderAuthority(appContext);
			if (authority.equals("com.telterio.db.contentprovider.parents")) {
				db.resetPassword(dbKey);
				db.execSQL("ALTER TABLE message_chat ADD workId long");
				db.resetPassword(dbKey);
				db.execSQL("ALTER TABLE message_chat ADD shareType integer");
			}

			// message_chat and lately_chat are kept, so they are not recreated here
			db.execSQL("create table user (_id integer primary key autoincrement, id long, name text, nickName text,"
					+ " avatar text, des text, gender integer, birthDate long, phoneNumber text, status integer,"
					+ " workphone text, familyAddress text, workAddress text, politicsStatus text, education text,"
					+ " university text, familyRegister text, company text, marital integer, roleType integer, jobTitle"
					+ " text, bloodType text, nation text, country text, selectGroupId long);");

			// These CREATE statements repeat createAllTables; a column added there must be added
			// here too.
			db.execSQL("create table kid (id long, idCard text, avatar text, des text, gender integer, name text,"
					+ " nickName text, birthDate long, phoneNumber text, contactPhone integer, createTime long,"
					+ " allergyHistory text, nation text, address text, schoolId integer, schoolName text, groupId long,"
					+ " groupName text, enrollTime long, country text, bloodType text, mark integer, serviceDesList "
					+ "text, mainParentId long, lastSendTime long);");

			db.execSQL("create table groups (id long, createrId long, name text, des text, mainTeacherId long, type"
					+ " integer, createrType integer, createTime long, startDate long, endDate long, status integer,"
					+ " schoolType integer, schoolName text, schoolModules text, schoolId integer, blacklist_msg text);");

			db.execSQL("create table user_kid (kidId long, relation integer, userId long);");

			db.execSQL("create table kid_group (kidId long, groupId long);");

			db.execSQL("create table group_user (kidId long, userId long, groupId long);");

			db.execSQL("create table friend (friendId long, typeFriend integer, status integer);");

			db.execSQL("create table notification_msg (id long, content text, imageResource text, createTime long,"
					+ " createrId long, type integer, receiverId long, schoolId integer, senderName"
					+ " text, title text, enroll_id long, notificationType integer);");

			db.execSQL("create table homeContact (id long, content text, resource text, length integer, status integer,"
					+ " createrId long, createTime long);");

			db.execSQL("create table EnrollInfo (id long, groupId long, status integer, schoolId long, createTime long, title text, url text, content text);");

			db.execSQL("create table work (_id integer primary key autoincrement, type int, requestParam text, desc text, createTime long, msgIds text, status integer, groupId long);");

			db.execSQL("create table upload (_id integer primary key autoincrement, filePath text, fileMd5 text, avatar text, status integer);");
		}
	}

}
