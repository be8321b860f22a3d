/*
 * Stores and reads User records through a ContentResolver at the "user" path under the authority
 * from AppConfig. A row is identified by the pair id and roleType, so one user id can have a
 * separate row for each role. saveUser asks userExists whether that pair is present and then
 * updates or inserts. getUser reads a single row back into a new User. contentUri is static and is
 * rebuilt by every constructor, so all instances share the URI from the most recent Context.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ag.server.kg.model.User;

public class UserDao {

	/**
	 * Static and overwritten in each constructor; code reading UserDao.contentUri before any
	 * instance exists gets null.
	 */
	public static Uri contentUri;

	private Context context;

	private ContentResolver resolver;

	public UserDao(Context context) {
		contentUri = Uri.parse("content://"
				+ AppConfig.getProviderAuthority(context) + "/user");
		this.context = context;
		resolver = context.getContentResolver();
	}

	/**
	 * 暂不支持批量导入
	 */
	public boolean saveUser(User user) {
		// Ids below 1 are rejected before any provider call, so the method returns false for id 0
		// or a negative id.
		if (user == null || user.id < 1)
			return false;

		ContentValues values = new ContentValues();
		values.put("id", user.id);
		values.put("name", user.name);
		values.put("nickName", user.nickName);
		values.put("avatar", user.avatar);
		values.put("des", user.des);
		values.put("gender", user.gender);
		values.put("birthDate", user.birthDate);
		values.put("phoneNumber", user.phoneNumber);
		values.put("status", user.status);
		values.put("workphone", user.workphone);
		values.put("familyAddress", user.familyAddress);
		values.put("workAddress", user.workAddress);
		values.put("politicsStatus", user.politicsStatus);
		values.put("education", user.education);
		values.put("university", user.university);
		values.put("familyRegister", user.familyRegister);
		values.put("company", user.company);
		values.put("jobTitle", user.jobTitle);
		values.put("marital", user.marital);
		values.put("roleType", user.roleType);
		values.put("bloodType", user.bloodType);
		values.put("nation", user.nation);
		values.put("country", user.country);
		// selectGroupId is written only when positive; a save with 0 leaves that column unchanged
		// on an update, because the key is absent from the values.
		if (user.selectGroupId > 0) {
			values.put("selectGroupId", user.selectGroupId);
		}

		// Matching uses both id and roleType: id 5 saved with roleType 1 and then with roleType 2
		// yields two rows.
		if (userExists(user.id,user.roleType)) {

			// Success requires at least one changed row; a count of 0 falls through to return
			// false.
			int count = resolver.update(contentUri, values, "id=" + user.id+" and roleType="+user.roleType, null);
			if (count > 0)
				return true;

		} else {
			
			Uri uri = resolver.insert(contentUri, values);
			// An insert counts as successful only when the provider returns a non-null, non-empty
			// URI.
			if (uri != null && uri.toString().length() > 0) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Returns null when the cursor is null or no row matches; only the first matching row is read.
	 */
	public User getUser(long userId, int roleType) {
		User user = null;

		String where = "id=" + userId+" and roleType="+roleType;

		Cursor cursor = resolver.query(contentUri, new String[] { "_id", "id",
				"name", "nickName", "avatar", "des", "gender","birthDate","phoneNumber","status","workphone","workAddress","familyAddress","politicsStatus",
				"education","university","familyRegister","company","jobTitle","marital","roleType","bloodType","nation","country","selectGroupId"}, where, null, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				user = new User();
				// id comes from the argument rather than the cursor; it equals the row's id
				// because the where clause filters on it.
				user.id = userId;
				user.name = cursor.getString(cursor.getColumnIndex("name"));
				user.nickName = cursor.getString(cursor.getColumnIndex("nickName"));
				user.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
				user.des = cursor.getString(cursor.getColumnIndex("des"));
				user.gender = cursor.getInt(cursor.getColumnIndex("gender"));
				user.birthDate = cursor.getLong(cursor.getColumnIndex("birthDate"));
				user.phoneNumber = cursor.getString(cursor.getColumnIndex("phoneNumber"));
				user.status = cursor.getInt(cursor.getColumnIndex("status"));
				user.workphone = cursor.getString(cursor.getColumnIndex("workphone"));
				user.familyAddress = cursor.getString(cursor.getColumnIndex("familyAddress"));
				user.workAddress = cursor.getString(cursor.getColumnIndex("workAddress"));
				user.politicsStatus = cursor.getString(cursor.getColumnIndex("politicsStatus"));
				user.education = cursor.getString(cursor.getColumnIndex("education"));
				user.university = cursor.getString(cursor.getColumnIndex("university"));
				user.familyRegister = cursor.getString(cursor.getColumnIndex("familyRegister"));
				user.company = cursor.getString(cursor.getColumnIndex("company"));
				user.jobTitle = cursor.getString(cursor.getColumnIndex("jobTitle"));
				user.marital = cursor.getInt(cursor.getColumnIndex("marital"));
				user.roleType = cursor.getInt(cursor.getColumnIndex("roleType"));
				user.bloodType = cursor.getString(cursor.getColumnIndex("bloodType"));
				user.nation = cursor.getString(cursor.getColumnIndex("nation"));
				user.country = cursor.getString(cursor.getColumnIndex("country"));
				user.selectGroupId = cursor.getLong(cursor.getColumnIndex("selectGroupId"));
			}
			cursor.close();
		}
		return user;
	}

	/**
	 * Only checks the row count; a null cursor counts as absent, which sends saveUser down the
	 * insert path.
	 */
	private boolean userExists(long userId, int roleType) {
		Cursor cursor = resolver.query(contentUri, new String[] { "_id", "id" },
				"id=" + userId+" and roleType="+roleType, null, null);
		boolean exists = cursor != null && cursor.getCount() > 0;
		if (cursor != null)
			cursor.close();
		return exists;
	}
}
