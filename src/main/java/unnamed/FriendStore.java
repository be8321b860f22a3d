package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ag.server.kg.model.Friends;
import com.ag.server.kg.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's contacts: "friend" rows (friendId, typeFriend, status) through the content provider,
 * keyed like the user rows on id and role type; the friend's details are kept in "user".
 */
public class FriendStore {

	private Context context;
	private ContentResolver resolver;
	private Uri contentUri;

	public FriendStore(Context context) {
		this.context = context;
		resolver = context.getContentResolver();
		contentUri = Uri.parse("content://" + AppConfig.getProviderAuthority(context) + "/friend");
	}

	/**
	 * Stores a contact and its user row; true when the contact is new or its status changed.
	 */
	public boolean saveFriend(long friendId, int status, int typeFriend, User friend) {
		// Ids below 1 are refused, and then the user row is not saved either.
		if (friendId < 1)
			return false;
		// The user row is saved first and stays even if the friend row then fails.
		if (friend != null)
			new UserDao(context).saveUser(friend);
		String[] args = new String[] { String.valueOf(friendId), String.valueOf(typeFriend) };
		Cursor cursor = resolver.query(contentUri, new String[] { "status" }, "friendId=? and typeFriend=?", args, null);
		// -1 is no status and marks a row that is not stored.
		int oldStatus = -1;
		boolean exists = false;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				exists = true;
				oldStatus = cursor.getInt(0);
			}
			cursor.close();
		}
		ContentValues values = new ContentValues();
		values.put("friendId", friendId);
		values.put("typeFriend", typeFriend);
		values.put("status", status);
		if (exists) {
			resolver.update(contentUri, values, "friendId=? and typeFriend=?", args);
			// The update result is not checked; true only when the status differs, e.g. 0 stored
			// and 1 given.
			return oldStatus != status;
		}
		// A new row: true when the insert returns a URI.
		return resolver.insert(contentUri, values) != null;
	}

	public void deleteFriend(long friendId, int typeFriend) {
		resolver.delete(contentUri, "friendId=? and typeFriend=?",
				new String[] { String.valueOf(friendId), String.valueOf(typeFriend) });
	}

	public List<Friends> getFriends() {
		List<Friends> list = new ArrayList<Friends>();
		Cursor cursor = resolver.query(contentUri, new String[] { "friendId", "typeFriend", "status" }, null, null, null);
		if (cursor != null) {
			UserDao userDao = new UserDao(context);
			while (cursor.moveToNext()) {
				Friends friends = new Friends();
				friends.friendId = cursor.getLong(0);
				friends.typeFriend = cursor.getInt(1);
				friends.status = cursor.getInt(2);
				// Null when no user row is stored for this id and role.
				friends.friend = userDao.getUser(friends.friendId, friends.typeFriend);
				list.add(friends);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * The stored users of the contacts with this status.
	 */
	public List<User> getUsersByStatus(int status) {
		List<User> list = new ArrayList<User>();
		for (Friends friends : getFriends()) {
			// Contacts without a stored user row are left out.
			if (friends.status == status && friends.friend != null)
				list.add(friends.friend);
		}
		return list;
	}
}
