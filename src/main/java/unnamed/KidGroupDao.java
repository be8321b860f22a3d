package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ag.server.kg.model.Group;
import com.ag.server.kg.model.Kid;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of the user's kids: "kid_group" rows (kidId, groupId) through the content provider,
 * with the groups themselves in "groups".
 */
public class KidGroupDao {

	private Context context;
	private ContentResolver resolver;
	private Uri contentUri;

	public KidGroupDao(Context context) {
		this.context = context;
		resolver = context.getContentResolver();
		// The authority comes from the app config; rows live under the "kid_group" path.
		contentUri = Uri.parse("content://" + AppConfig.getProviderAuthority(context) + "/kid_group");
	}

	/**
	 * The groups of a kid; never null.
	 */
	public List<Group> getGroups(long kidId) {
		List<Group> groups = new ArrayList<Group>();
		Cursor cursor = resolver.query(contentUri, new String[] { "groupId" }, "kidId=?",
				new String[] { String.valueOf(kidId) }, null);
		// A null cursor yields an empty list.
		if (cursor != null) {
			GroupDao groupDao = new GroupDao(context);
			while (cursor.moveToNext()) {
				Group group = groupDao.getGroup(cursor.getLong(0));
				// Links to groups missing from "groups" are skipped.
				if (group != null)
					groups.add(group);
			}
			cursor.close();
		}
		return groups;
	}

	/**
	 * Stores each kid's groups as given, replacing the groups stored for that kid before.
	 */
	public void saveKidList(List<Kid> kids) {
		if (kids == null)
			return;
		for (Kid kid : kids) {
			// A kid whose groups are null keeps its stored links, while an empty list clears them.
			if (kid == null || kid.groups == null)
				continue;
			// Deleting first unlinks the groups the kid no longer has.
			resolver.delete(contentUri, "kidId=?", new String[] { String.valueOf(kid.id) });
			saveGroups(kid.id, kid.groups);
		}
	}

	/**
	 * Adds groups to a kid.
	 */
	public void saveGroups(long kidId, List<Group> groups) {
		GroupDao groupDao = new GroupDao(context);
		for (Group group : groups) {
			// A group that could not be saved into "groups" is not linked.
			if (group == null || !groupDao.saveGroup(group))
				continue;
			String[] args = new String[] { String.valueOf(kidId), String.valueOf(group.id) };
			// Checked first, so saving the same group twice does not add a second link.
			Cursor cursor = resolver.query(contentUri, new String[] { "kidId" }, "kidId=? and groupId=?", args, null);
			boolean exists = cursor != null && cursor.getCount() > 0;
			if (cursor != null)
				cursor.close();
			if (!exists) {
				ContentValues values = new ContentValues();
				values.put("kidId", kidId);
				values.put("groupId", group.id);
				resolver.insert(contentUri, values);
			}
		}
		// The time is stored even when the list is empty.
		AppPrefs.saveKidGroupTime(context);
	}

	public void deleteGroup(long kidId, long groupId) {
		resolver.delete(contentUri, "kidId=? and groupId=?",
				new String[] { String.valueOf(kidId), String.valueOf(groupId) });
		AppPrefs.saveKidGroupTime(context);
	}

	/**
	 * The first of the user's kids in the group, with its relation to the user; null when none is.
	 */
	public Kid getByGroupId(long groupId) {
		Kid kid = null;
		Cursor cursor = resolver.query(contentUri, new String[] { "kidId" }, "groupId=?",
				new String[] { String.valueOf(groupId) }, null);
		if (cursor != null) {
			// Only the first matching row is read, and no sort order is given.
			if (cursor.moveToNext()) {
				kid = new KidDao(context).getKid(cursor.getLong(0));
				if (kid != null)
					kid.relation = new UserKidDao(context).getRelation(kid.id);
			}
			cursor.close();
		}
		return kid;
	}
}
