/*
 * Keeps a local copy of groups and their memberships through the content provider.
 * saveTeacherGroups and saveGroupMembers write group rows and member rows, and store users and
 * kids through UserDao and KidDao. getGroups, getGroup and getGroupUser read these rows back and
 * turn each member row into a full Kid or User. Which of a member row's two ids is 0 tells its
 * kind, and the deletes depend on that: staff rows match kidId=0 and kid rows match userId=0.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ag.server.kg.model.Group;
import com.ag.server.kg.model.GroupMember;
import com.ag.server.kg.model.GroupUser;
import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.User;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups ("groups" table) and their members ("group_user" table: a staff row holds userId with
 * kidId 0, a kid row holds kidId with userId 0), through the content provider.
 */
public class GroupDao {

	private Context context;
	private ContentResolver resolver;
	private Uri groupsUri;
	private Uri groupUserUri;

	public GroupDao(Context context) {
		this.context = context;
		resolver = context.getContentResolver();
		// Both URIs use the authority from AppConfig, and the last path segment picks the table.
		groupsUri = Uri.parse("content://" + AppConfig.getProviderAuthority(context) + "/groups");
		groupUserUri = Uri.parse("content://" + AppConfig.getProviderAuthority(context) + "/group_user");
	}

	/**
	 * Inserts or updates the group row by id; the member blacklist is left as stored.
	 */
	public boolean saveGroup(Group group) {
		if (group == null || group.id < 1)
			return false;
		ContentValues values = new ContentValues();
		values.put("id", group.id);
		values.put("createrId", group.createrId);
		values.put("name", group.name);
		values.put("des", group.des);
		values.put("mainTeacherId", group.mainTeacherId);
		values.put("type", group.type);
		values.put("createrType", group.createrType);
		values.put("createTime", group.createTime);
		values.put("startDate", group.startDate);
		values.put("endDate", group.endDate);
		values.put("status", group.status);
		values.put("schoolType", group.schoolType);
		values.put("schoolName", group.schoolName);
		// schoolModules is stored as JSON text and read back as an int[] in getGroup.
		values.put("schoolModules", JsonUtils.toJson(group.schoolModules));
		values.put("schoolId", group.schoolId);
		String[] args = new String[] { String.valueOf(group.id) };
		// Update comes first, so an existing row is overwritten in place. blacklist_msg is not in
		// values, so it keeps its stored value. A row is inserted only when the update matched no
		// row.
		if (resolver.update(groupsUri, values, "id=?", args) > 0)
			return true;
		return resolver.insert(groupsUri, values) != null;
	}

	/**
	 * The stored group, or null when the group is unknown.
	 */
	public Group getGroup(long groupId) {
		Group group = null;
		// A null projection returns every column; the reads below look columns up by name, so
		// column order does not matter.
		Cursor cursor = resolver.query(groupsUri, null, "id=?", new String[] { String.valueOf(groupId) }, null);
		if (cursor != null) {
			// Only the first matching row is read; saveGroup's update-or-insert keeps one row per
			// id.
			if (cursor.moveToNext()) {
				group = new Group();
				group.id = groupId;
				group.createrId = cursor.getLong(cursor.getColumnIndex("createrId"));
				group.name = cursor.getString(cursor.getColumnIndex("name"));
				group.des = cursor.getString(cursor.getColumnIndex("des"));
				group.mainTeacherId = cursor.getLong(cursor.getColumnIndex("mainTeacherId"));
				group.type = cursor.getInt(cursor.getColumnIndex("type"));
				group.createrType = cursor.getInt(cursor.getColumnIndex("createrType"));
				group.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
				group.startDate = cursor.getLong(cursor.getColumnIndex("startDate"));
				group.endDate = cursor.getLong(cursor.getColumnIndex("endDate"));
				group.status = cursor.getInt(cursor.getColumnIndex("status"));
				group.schoolType = cursor.getInt(cursor.getColumnIndex("schoolType"));
				group.schoolName = cursor.getString(cursor.getColumnIndex("schoolName"));
				group.schoolModules = JsonUtils.fromJson(cursor.getString(cursor.getColumnIndex("schoolModules")), new TypeToken<int[]>(){});
				group.schoolId = cursor.getInt(cursor.getColumnIndex("schoolId"));
			}
			cursor.close();
		}
		return group;
	}

	/**
	 * No update time is stored for a group, so its whole member list is always asked for.
	 */
	public long getLastUpdate(long groupId) {
		return 0L;
	}

	/**
	 * The groups of a staff member, replacing those stored before.
	 */
	public boolean saveTeacherGroups(long userId, List<Group> groups) {
		if (userId < 1 || groups == null)
			return false;
		// All of this staff member's membership rows are removed first, so a group missing from
		// the new list drops out of getGroups; the group rows themselves stay.
		resolver.delete(groupUserUri, "userId=? and kidId=0", new String[] { String.valueOf(userId) });
		boolean result = true;
		for (Group group : groups) {
			// The && stops at a failed saveGroup, so that group gets no member row, yet the loop
			// still goes on. With three groups where the second fails, the first and third are
			// saved and the method returns false.
			result = saveGroup(group) && saveGroupUser(0, userId, group.id) && result;
		}
		return result;
	}

	public List<Group> getGroups(long userId) {
		List<Group> groups = new ArrayList<Group>();
		// Only staff rows (kidId 0) are read. Each groupId is then loaded by its own query, and an
		// id with no group row is skipped.
		Cursor cursor = resolver.query(groupUserUri, new String[] { "groupId" }, "userId=? and kidId=0",
				new String[] { String.valueOf(userId) }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Group group = getGroup(cursor.getLong(0));
				if (group != null)
					groups.add(group);
			}
			cursor.close();
		}
		return groups;
	}

	/**
	 * Adds one member row unless it is stored already: a staff member (kidId 0) or a kid (userId
	 * 0).
	 */
	public boolean saveGroupUser(long kidId, long userId, long groupId) {
		String[] args = new String[] { String.valueOf(kidId), String.valueOf(userId), String.valueOf(groupId) };
		// A row is matched on all three ids. An existing row counts as success and is not inserted
		// again.
		Cursor cursor = resolver.query(groupUserUri, new String[] { "groupId" }, "kidId=? and userId=? and groupId=?", args, null);
		// When the query returns no cursor, the method goes on to insert.
		if (cursor != null) {
			boolean exists = cursor.getCount() > 0;
			cursor.close();
			if (exists)
				return true;
		}
		ContentValues values = new ContentValues();
		values.put("kidId", kidId);
		values.put("userId", userId);
		values.put("groupId", groupId);
		return resolver.insert(groupUserUri, values) != null;
	}

	public void clearGroupUsers(long groupId) {
		resolver.delete(groupUserUri, "groupId=? and kidId=0", new String[] { String.valueOf(groupId) });
	}

	public void clearGroupKids(long groupId) {
		resolver.delete(groupUserUri, "groupId=? and userId=0", new String[] { String.valueOf(groupId) });
	}

	/**
	 * Stores the members as the server gives them: staff into "user", kids into "kid", the member
	 * rows and the group's blacklist.
	 */
	public void saveGroupMembers(long groupId, GroupMember member) {
		if (member == null)
			return;
		// Both kinds of member are cleared first, so the stored members end up exactly those in
		// this response.
		clearGroupUsers(groupId);
		clearGroupKids(groupId);
		if (member.staffList != null) {
			UserDao userDao = new UserDao(context);
			for (User user : member.staffList) {
				userDao.saveUser(user);
				// Staff rows are saved with kidId 0, and kid rows below with userId 0.
				saveGroupUser(0, user.id, groupId);
			}
		}
		if (member.kidList != null) {
			KidDao kidDao = new KidDao(context);
			for (Kid kid : member.kidList) {
				kidDao.saveKid(kid);
				saveGroupUser(kid.id, 0, groupId);
			}
		}
		// The blacklist goes only onto an existing group row; when the group is not stored, this
		// update changes nothing.
		ContentValues values = new ContentValues();
		values.put("blacklist_msg", member.blacklist_msg);
		resolver.update(groupsUri, values, "id=?", new String[] { String.valueOf(groupId) });
	}

	/**
	 * The stored members of a group; never null, the lists may be empty.
	 */
	public GroupUser getGroupUser(long groupId) {
		GroupUser groupUser = new GroupUser();
		groupUser.userList = new ArrayList<User>();
		groupUser.kidList = new ArrayList<Kid>();
		Cursor cursor = resolver.query(groupUserUri, new String[] { "kidId", "userId" }, "groupId=?",
				new String[] { String.valueOf(groupId) }, null);
		if (cursor != null) {
			KidDao kidDao = new KidDao(context);
			while (cursor.moveToNext()) {
				long kidId = cursor.getLong(0);
				long userId = cursor.getLong(1);
				// kidId is checked first, so a row with both ids set counts as a kid. A row with
				// both ids 0 is skipped.
				if (kidId > 0) {
					Kid kid = kidDao.getKid(kidId);
					if (kid != null)
						groupUser.kidList.add(kid);
				} else if (userId > 0) {
					User user = getUser(userId);
					if (user != null)
						groupUser.userList.add(user);
				}
			}
			cursor.close();
		}
		Cursor groupCursor = resolver.query(groupsUri, new String[] { "blacklist_msg" }, "id=?",
				new String[] { String.valueOf(groupId) }, null);
		if (groupCursor != null) {
			if (groupCursor.moveToNext())
				groupUser.blacklist_msg = groupCursor.getString(0);
			groupCursor.close();
		}
		return groupUser;
	}

	/**
	 * A member's user row under whichever roleType it was stored.
	 */
	private User getUser(long userId) {
		UserDao userDao = new UserDao(context);
		// The query matches on id alone and takes the first row's roleType, so when one id is
		// stored under several roles, the first row returned decides which one is used.
		Cursor cursor = resolver.query(UserDao.contentUri, new String[] { "roleType" }, "id=?",
				new String[] { String.valueOf(userId) }, null);
		int roleType = -1;
		if (cursor != null) {
			if (cursor.moveToNext())
				roleType = cursor.getInt(0);
			cursor.close();
		}
		// -1 means no user row was found, and getGroupUser then leaves this member out.
		return roleType < 0 ? null : userDao.getUser(userId, roleType);
	}
}
