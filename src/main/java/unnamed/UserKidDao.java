/*
 * Keeps user_kid link rows that tie a user to kids with a relation value, through a
 * ContentResolver. The save paths store each kid through KidDao, update or insert the link keyed
 * by userId and kidId, and then pass the whole list to KidGroupDao.saveKidList. saveLoginInfo also
 * stores the user through UserDao first. getKids reads a user's links and loads each kid from
 * KidDao, and getRelation looks up the current user from SessionCache. contentUri is static and
 * rebuilt by each constructor.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.LoginInfo;
import com.ag.server.kg.model.User;

import java.util.ArrayList;
import java.util.List;

public class UserKidDao {
	
	public static Uri contentUri;
	
	private Context context;
	
	private ContentResolver resolver;
	
	public UserKidDao(Context context) {
		contentUri = Uri.parse("content://"+AppConfig.getProviderAuthority(context)+"/user_kid");
		this.context = context;
		resolver = context.getContentResolver();
	}
	
	/**
	 * loginInfo itself is dereferenced, so it must not be null; a null account or kidList makes
	 * the call return false.
	 */
	public boolean saveLoginInfo(LoginInfo loginInfo) {
		return saveUserKids(loginInfo.account, loginInfo.kidList);
	}
	
	/**
	 * The result of UserDao.saveUser is ignored. With an empty kid list the user is still saved
	 * and true is returned, but KidGroupDao is not called.
	 */
	private boolean saveUserKids(User user, List<Kid> kids) {
		if (user == null || kids == null) {
			return false;
		}

		UserDao dbUser = new UserDao(context);
		dbUser.saveUser(user);

		if (kids.size() < 1) {
			return true;
		}

		boolean result = true;
		// One ContentValues is reused across iterations; each pass overwrites all three keys, so
		// no value from the previous kid carries over.
		ContentValues values = new ContentValues();
		for (Kid kid : kids) {
			values.put("kidId", kid.id);
			values.put("userId", user.id);
			values.put("relation", kid.relation);

			KidDao dbKid = new KidDao(context);
			dbKid.saveKid(kid);

			if (relationExists(user.id, kid.id)) {

				resolver.update(contentUri, values,
						"userId=" + user.id + " and kidId=" + kid.id, null);
				// Only a failed insert makes the result false, and later successes do not reset it.
			} else {
				Uri uri = resolver.insert(contentUri, values);
				if (uri == null || uri.toString().length() <= 0) {
					result = false;
				}
			}
		}
		// After the loop the whole list is also passed to KidGroupDao.
		new KidGroupDao(context).saveKidList(kids);

		return result;
	}
	
	/**
	 * Same flow as saveUserKids without saving the user; userId must be 1 or more, and an empty
	 * list returns true without reaching KidGroupDao.
	 */
	public boolean saveKids(long userId, List<Kid> kids) {
		if (userId < 1 || kids == null)
			return false;

		if (kids.size() < 1)
			return true;

		boolean result = true;
		ContentValues values = new ContentValues();
		for (Kid kid : kids) {
			KidDao dbKid = new KidDao(context);
			dbKid.saveKid(kid);
			values.put("kidId", kid.id);
			values.put("userId", userId);
			values.put("relation", kid.relation);
			if (relationExists(userId, kid.id)) {
				
				resolver.update(contentUri, values, "userId="+userId+" and kidId="+kid.id, null);
			} else {
				Uri uri = resolver.insert(contentUri, values);
				 // A failed insert sets false and later kids do not reset it; update results are
				 // not checked.
				 if (uri == null || uri.toString().length() <= 0) {
						result = false;
					}
			}
		}
		
		new KidGroupDao(context).saveKidList(kids);

		return result;
	}
	
	/**
	 * Returns an empty list, never null. A link whose kid KidDao cannot find is skipped.
	 */
	public List<Kid> getKids(long userId) {
		List<Kid> kids = new ArrayList<Kid>();
		String where = "userId=" + userId;
		Cursor cursor = resolver.query(contentUri, new String[] { "kidId",
				"relation" }, where, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long kidId = cursor.getLong(cursor.getColumnIndex("kidId"));
				 KidDao dbKid = new
				 KidDao(context);
				 Kid kid = dbKid.getKid(kidId);
				 if (kid != null) {

				 // relation is taken from the link row, so the same kid can carry a different
				 // relation for each user.
				 kid.relation =
				 cursor.getInt(cursor.getColumnIndex("relation"));
				 kids.add(kid);
				}
			}
			cursor.close();
		}
		return kids;
	}
	
	/**
	 * Returns 0 when there is no link for the current user or the cursor is null; only the first
	 * row is read.
	 */
	public int getRelation(long kidId){
		String where = "userId=" + SessionCache.getCurrentUserId(context) + " and kidId="+kidId;
		Cursor cursor = resolver.query(contentUri, new String[] { "relation" }, where, null, null);
		int relation = 0;
		if (cursor != null){
			if(cursor.moveToNext()){
				relation = cursor.getInt(cursor.getColumnIndex("relation"));
			}
			cursor.close();
		}
		return relation;
	}
	
	/**
	 * A null cursor counts as no link, which leads the callers to insert.
	 */
	private boolean relationExists(long userId, long kidId) {
		Cursor cursor = resolver.query(contentUri, new String[] { "userId" },
				"userId=" + userId + " and kidId=" + kidId, null, null);
		boolean exists = cursor != null && cursor.getCount() > 0;
		if (cursor != null)
			cursor.close();
		return exists;
	}
}
