/*
 * Keeps a table of recent chat conversations behind a content provider, one row per group chat
 * (type 1, keyed by group_id) or private chat (other types, keyed by prigroup_id), with its
 * updateTime, display name and receiverIds JSON. The upsert and save methods touch or insert rows,
 * and save can move a row and its messages to a new private id found by matching receiverIds. The
 * getAll and getPrivateChats methods list rows newest first and fill each one from its latest
 * message in MessageChatDao. They then derive a name and avatar from the receiver list through
 * UserDao and SessionCache, or from the cached group list. The delete methods remove rows, and
 * deleteByGroup also removes the conversation's messages.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ag.server.kg.model.Group;
import com.ag.server.kg.model.LatelyChat;
import com.ag.server.kg.model.MessageChat;
import com.ag.server.kg.model.User;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class LatelyChatDao {

	/**
	 * Static, so every instance shares one URI; each constructor call rebuilds it from the
	 * provider authority of the context it is given.
	 */
	public static Uri contentUri;

	private ContentResolver contentResolver;

	private Context context;
	public LatelyChatDao(Context context) {
		// Assigned before any query runs, so a DAO built from another context changes the URI for
		// existing instances too.
		contentUri = Uri.parse("content://" + AppConfig.getProviderAuthority(context) +"/lately_chat");
		this.context = context;
		this.contentResolver = context.getContentResolver();
	}

	/**
	 * A positive group_id takes precedence, and prigroup_id is then ignored for the row delete.
	 * Returns false when no row matched or neither id is usable.
	 */
	public boolean deleteByGroup( long group_id, String prigroup_id ) {
		boolean success = true;

		if( group_id > 0 ){

			int count = contentResolver.delete(contentUri, "group_id=" + group_id, null);
			if( count <= 0 ){
				// no lately chat
				success = false;
			}
		}
		else if (!TextUtils.isEmpty(prigroup_id)) {

			int count = contentResolver.delete(contentUri, "prigroup_id=?", new String[] { prigroup_id });
			if( count <= 0 ){
				// no lately chat
				success = false;
			}
		}
		else
			success = false;

		// Messages are deleted only after at least one conversation row went away, and both ids
		// are passed to deleteChats as given.
		if( success )
		{	// delete chat messages , while dialog deleted
			MessageChatDao messageChatDao = new MessageChatDao( context );
			messageChatDao.deleteChats( group_id, prigroup_id );
		}

		return success;
	}

	/**
	 * Uses the same row delete and result rules as deleteByGroup, but leaves the stored messages
	 * in place.
	 */
	public boolean deleteChatOnly( long group_id, String prigroup_id ) {
		boolean success = true;

		if( group_id > 0 ){

			int count = contentResolver.delete(contentUri, "group_id=" + group_id, null);
			if( count <= 0 ){
				// no lately chat
				success = false;
			}
		}
		else if (!TextUtils.isEmpty(prigroup_id)) {

			int count = contentResolver.delete(contentUri, "prigroup_id=?", new String[] { prigroup_id });
			if( count <= 0 ){
				// no lately chat
				success = false;
			}
		}
		else
			success = false;

		return success;
	}

	/**
	 * Touches updateTime for an existing row or inserts a row with its keys and updateTime; type 1
	 * needs group_id >= 1, any other type needs a non-empty prigroup_id.
	 */
	public boolean upsert( int group_type, long group_id, String prigroup_id ) {
		boolean success = false;

		if( group_type == 1 && group_id < 1 )	return success;
		if( group_type != 1 && TextUtils.isEmpty(prigroup_id) )	return success;

		// From here success only goes from true to false; each failing step below clears it.
		success = true;
		// set when no row exists yet and a new one has to be inserted
		boolean insert = false;

		ContentValues cv = new ContentValues();
		cv.put("updateTime", System.currentTimeMillis());

		// Types 0 and 2 are private chats keyed by prigroup_id, and type 1 is a group chat keyed
		// by group_id. Any other type with a prigroup_id passes the guards above but fails here
		// without writing, e.g. type 5 with prigroup_id "x" returns false.
		switch (group_type) {
			case 0:
			case 2:
				if( TextUtils.isEmpty(prigroup_id) ){
					success = false;
				}
				else if( this.hasPriGroup(prigroup_id) ) {
					// An update that matches no row, for instance one deleted since hasPriGroup
					// ran, counts as failure.
					int count = contentResolver.update(contentUri, cv, "prigroup_id=?", new String[] { prigroup_id });
					if( count <= 0 ){
						success = false;
					}
				}
				else {
					insert = true;
				}
				break;
			case 1:
				if( group_id < 1 ){
					success = false;
				}
				else if( this.hasGroup(group_id) )
				{
					int count = contentResolver.update(contentUri, cv, "group_id=" + group_id, null);
					if( count <= 0 ){
						success = false;
					}
				}
				else {
					insert = true;
				}
				break;
			default: success = false; break;
		}

		// Only an insert adds the keys and type. The update paths change only updateTime, so an
		// existing row keeps its name and receiverIds.
		if( insert ){
			cv.put("group_id", group_id);
			cv.put("type", group_type);
			cv.put("prigroup_id", prigroup_id);
			Uri uri = contentResolver.insert(contentUri, cv);
			// A null URI from the provider, or one with empty text, means the insert failed.
			if (uri == null || uri.toString().length() <= 0) {
				success = false;
			}
		}
		return success;
	}

	/**
	 * Writes the whole row for a conversation: keys, type, name, receiverIds and a fresh
	 * updateTime. It updates the row that matches the key, otherwise re-keys a row with the same
	 * receivers, otherwise inserts, and returns false on any guard or write failure.
	 */
	public boolean save(LatelyChat entity) {
		boolean success = false;
		if( entity == null )	return success;
		if( entity.type == 1 && entity.group_id < 1 )	return success;
		if( entity.type != 1 && TextUtils.isEmpty(entity.prigroup_id) )	return success;
		success = true;

		// set when no row exists yet and a new one has to be inserted
		boolean insert = false;
		// Holds the private id found by receiverIds when the new prigroup_id has no row yet.
		String oldPriId = null;
		ContentValues cv = new ContentValues();
		cv.put("updateTime", System.currentTimeMillis());
		cv.put("group_id", entity.group_id);
		cv.put("type", entity.type);
		cv.put("prigroup_id", entity.prigroup_id);

		// update groupname
		if( !TextUtils.isEmpty(entity.groupName)){
			cv.put("groupName", entity.groupName);
		}
		else{

			// With no name supplied, a group chat takes the group's name from GroupDao plus a
			// suffix string chosen by group type: 2 gets one suffix, 0 or 1 another, and other
			// types none. A missing group aborts with false before any write, and the name is also
			// written back into entity.
			if( entity.type == 1 && entity.group_id > 0 ){
				GroupDao groupDao = new GroupDao(context);
				Group group = groupDao.getGroup(entity.group_id);
				if( group == null )
					return false;
				if( group.type == 2 )
					entity.groupName = group.name + context.getResources().getString(AppResources.StringRes.me_activity_group);
				else if( group.type == 0 || group.type == 1 )
					entity.groupName = group.name + context.getResources().getString(AppResources.StringRes.me_class_group);
				else
					entity.groupName = group.name;
				if( !TextUtils.isEmpty(entity.groupName)){
					cv.put("groupName", entity.groupName);
				}
			}
		}

		// Put even when null, so an update can clear a stored receiverIds.
		cv.put("receiverIds", entity.receiverIds);

		switch (entity.type) {
			case 0:
			case 2:
				if( TextUtils.isEmpty(entity.prigroup_id) ) {
					success = false;
				}
				else if( this.hasPriGroup(entity.prigroup_id) ) {
					int count = contentResolver.update(contentUri, cv, "prigroup_id=?", new String[] { entity.prigroup_id });
					if( count <= 0 ){
						success = false;
					}
				}
				else {
					// reuse the row stored under the previous private group id of the same receivers
					oldPriId = this.getPriGroupId(entity.receiverIds);
					// The messages are re-keyed first. Only when that succeeds is the old row
					// rewritten, with cv carrying the new prigroup_id, so messages and row stay
					// under the same id. Otherwise a fresh row is inserted and the old one stays
					// as it was.
					if (!TextUtils.isEmpty(oldPriId)) {
						MessageChatDao messageChatDao = new MessageChatDao(context);
						if (messageChatDao.updatePriGroupId(oldPriId, entity.prigroup_id)) {
							int count = contentResolver.update(contentUri, cv, "prigroup_id=?", new String[] { oldPriId });
							if( count <= 0 ){
								success = false;
							}
						}
						else
						{
							// message table not updated, add new chat group
							insert = true;
						}
					}
					else {
						insert = true;
					}
				}
				break;
			case 1:
				if( entity.group_id < 1 ){
					success = false;
				}
				else if( this.hasGroup(entity.group_id) )
				{
					int count = contentResolver.update(contentUri, cv, "group_id=" + entity.group_id, null);
					if( count <= 0 ){
						success = false;
					}
				}
				else {
					insert = true;
				}
				break;
			default: success = false; break;
		}

		// The insert stores every value in cv, including groupName when one is known.
		if( insert ){
			// insert message to database
			Uri uri;
			uri = contentResolver.insert(contentUri, cv);
			if (uri == null || uri.toString().length() <= 0) {
				success = false;
			}
		}
		return success;
	}

	/**
	 * Lists every row, newest updateTime first, and builds each entry from the stored row, its
	 * latest message and user or group lookups. Returns an empty list when the query yields no
	 * cursor.
	 */
	public List<LatelyChat> getAll() {
		List<LatelyChat> entitys = new ArrayList<LatelyChat>();
		String[] projection = new String[] {
				"_id",
				"group_id",
				"type",
				"prigroup_id",
				"groupName",
				"receiverIds",
				"updateTime"};
		Cursor cursor = contentResolver.query(contentUri, projection, null, null, "updateTime DESC");
		if(cursor!=null) {
			while (cursor.moveToNext()) {
				LatelyChat entity = new LatelyChat();
				int index = cursor.getColumnIndex("updateTime");
				entity.updateTime = cursor.getLong(index);
				index = cursor.getColumnIndex("group_id");
				entity.group_id = cursor.getLong(index);
				index = cursor.getColumnIndex("type");
				entity.type = cursor.getInt(index);
				index = cursor.getColumnIndex("prigroup_id");
				entity.prigroup_id = cursor.getString(index);
				index = cursor.getColumnIndex("groupName");
				entity.groupName = cursor.getString(index);

				// get lately message of chat from messageTable
				MessageChat message;
				MessageChatDao messageChatDao = new MessageChatDao( context );
				// Looks up the newest message for this conversation by both ids; with no message
				// the row's own values stay.
				message = messageChatDao.queryLatestChat( entity.prigroup_id, entity.group_id );
				if( message != null ){
					entity.lastMessageType = message.contentType;
					entity.lastMessage = message.content;
					entity.senderName = message.senderName;
					entity.typeSender = message.typeSender;

					// take group_id, type and receiverIds from the latest message
					entity.group_id = message.group_id;
					entity.type = message.type;
					entity.receiverIds = message.receiverIds;
				}

				// Falls back to the stored receiverIds only when there was no message or the
				// message carried none.
				if( TextUtils.isEmpty(entity.receiverIds) ) {
					index = cursor.getColumnIndex("receiverIds");
					entity.receiverIds = cursor.getString(index);
				}
				// For type 0, receiverIds is parsed with a Gson TypeToken as a list of [userId,
				// roleType] pairs. The pair equal to the current user is skipped when looking up
				// names and avatars, and a missing current user means no name or avatar is set.
				if( entity.type == 0 && !TextUtils.isEmpty(entity.receiverIds) ) {
					List<long[]> list = JsonUtils.fromJson(entity.receiverIds, new TypeToken<List<long[]>>() {});
					User user = SessionCache.getCurrentUser( context );
					if( list != null && user != null ) {
						// With more than two members, each other member found by UserDao adds its
						// name followed by "、", and the avatar ends up as the last one found.
						// Members B and C give "B、C、" plus the current user's name, used only when
						// no name is stored.
						if( list.size() > 2){
							String names = "";
							for (long[] userKeys : list) {
								if( userKeys[0] == user.id && userKeys[1] == user.roleType )
									continue;
								UserDao userDao = new UserDao( context );
								User member = userDao.getUser(userKeys[0], (int) userKeys[1]);
								if (member != null) {
									names = names + member.name + "、";
									entity.avatar = member.avatar;
								}
							}

							if( TextUtils.isEmpty(entity.groupName) && !TextUtils.isEmpty(names)) {
								// 包括自己的完整群名称
								entity.groupName = names + user.name;
							}
						}
						else if( list.size() == 2 ){
							for (long[] userKeys : list) {
								if( userKeys[0] == user.id && userKeys[1] == user.roleType )
									continue;
								UserDao userDao = new UserDao( context );
								User toUser = userDao.getUser(userKeys[0], (int) userKeys[1]);
								if (toUser != null) {
									entity.avatar = toUser.avatar;	// set avatar

									if( TextUtils.isEmpty(entity.groupName))
										entity.groupName = toUser.name;
								}
								break;
							}
						}
						else if( list.size() == 1 ){
							if( TextUtils.isEmpty(entity.groupName))
								entity.groupName = user.name;
							entity.avatar = SessionCache.getCurrentUser(context).avatar;
						}
					}
				}
				else if( entity.type == 1 && entity.group_id > 0 && TextUtils.isEmpty(entity.groupName)
						&& SessionCache.getCurrentUser( context ) != null ){
					List<Group> grouplist = SessionCache.getGroupList( context );
					if( grouplist != null ) {
						for (Group g : grouplist) {
							if( g.id == entity.group_id ) {
								if( g.type == 2 )
									entity.groupName = g.name + context.getResources().getString(AppResources.StringRes.me_activity_group);
								else if( g.type == 0 || g.type == 1 )
									entity.groupName = g.name + context.getResources().getString(AppResources.StringRes.me_class_group);
								else
									entity.groupName = g.name;
								break;
							}
						}
					}
				}

				if (entity != null) {
					entitys.add(entity);
				}
			}
			// The cursor is closed only after all rows are read, and only when the query returned
			// one.
			cursor.close();
		}
		return entitys;
	}

	/**
	 * Builds entries the same way as getAll, but only from rows whose type is not 1 and whose
	 * prigroup_id is set. Type can still change to the latest message's type, so the group-name
	 * branch may apply.
	 */
	public List<LatelyChat> getPrivateChats() {
		List<LatelyChat> entitys = new ArrayList<LatelyChat>();
		String selection = "type!=1 and prigroup_id is not null";
		String[] projection = new String[] {
				"_id",
				"group_id",
				"type",
				"prigroup_id",
				"groupName",
				"receiverIds",
				"updateTime"};
		Cursor cursor = contentResolver.query(contentUri, projection, selection, null, "updateTime DESC");
		if(cursor!=null) {
			while (cursor.moveToNext()) {
				LatelyChat entity = new LatelyChat();
				int index = cursor.getColumnIndex("updateTime");
				entity.updateTime = cursor.getLong(index);
				index = cursor.getColumnIndex("group_id");
				entity.group_id = cursor.getLong(index);
				index = cursor.getColumnIndex("type");
				entity.type = cursor.getInt(index);
				index = cursor.getColumnIndex("prigroup_id");
				entity.prigroup_id = cursor.getString(index);
				index = cursor.getColumnIndex("groupName");
				entity.groupName = cursor.getString(index);

				// get lately message of chat from messageTable
				MessageChat message;
				MessageChatDao messageChatDao = new MessageChatDao( context );
				message = messageChatDao.queryLatestChat( entity.prigroup_id, entity.group_id );
				if( message != null ){
					entity.lastMessageType = message.contentType;
					entity.lastMessage = message.content;
					entity.senderName = message.senderName;
					entity.typeSender = message.typeSender;

					// take group_id, type and receiverIds from the latest message
					entity.group_id = message.group_id;
					entity.type = message.type;
					entity.receiverIds = message.receiverIds;
				}

				// As in getAll, the stored receiverIds are used only when the latest message
				// supplied none.
				if( TextUtils.isEmpty(entity.receiverIds) ) {
					index = cursor.getColumnIndex("receiverIds");
					entity.receiverIds = cursor.getString(index);
				}
				if( entity.type == 0 && !TextUtils.isEmpty(entity.receiverIds) ) {
					List<long[]> list = JsonUtils.fromJson(entity.receiverIds, new TypeToken<List<long[]>>() {});
					User user = SessionCache.getCurrentUser( context );
					if( list != null && user != null ) {
						if( list.size() > 2){
							String names = "";
							for (long[] userKeys : list) {
								if( userKeys[0] == user.id && userKeys[1] == user.roleType )
									continue;
								UserDao userDao = new UserDao( context );
								User member = userDao.getUser(userKeys[0], (int) userKeys[1]);
								if (member != null) {
									names = names + member.name + "、";
									entity.avatar = member.avatar;
								}
							}

							if( TextUtils.isEmpty(entity.groupName) && !TextUtils.isEmpty(names)) {
								// 包括自己的完整群名称
								entity.groupName = names + user.name;
							}
						}
						else if( list.size() == 2 ){
							for (long[] userKeys : list) {
								if( userKeys[0] == user.id && userKeys[1] == user.roleType )
									continue;
								UserDao userDao = new UserDao( context );
								User toUser = userDao.getUser(userKeys[0], (int) userKeys[1]);
								if (toUser != null) {
									entity.avatar = toUser.avatar;	// set avatar

									if( TextUtils.isEmpty(entity.groupName))
										entity.groupName = toUser.name;
								}
								break;
							}
						}
						else if( list.size() == 1 ){
							if( TextUtils.isEmpty(entity.groupName))
								entity.groupName = user.name;
							entity.avatar = SessionCache.getCurrentUser(context).avatar;
						}
					}
				}
				else if( entity.type == 1 && entity.group_id > 0 && TextUtils.isEmpty(entity.groupName)
						&& SessionCache.getCurrentUser( context ) != null ){
					List<Group> list = SessionCache.getGroupList( context );
					if( list != null ) {
						for (Group g : list) {
							if( g.id == entity.group_id ) {
								if( g.type == 2 )
									entity.groupName = g.name + context.getResources().getString(AppResources.StringRes.me_activity_group);
								else if( g.type == 0 || g.type == 1 )
									entity.groupName = g.name + context.getResources().getString(AppResources.StringRes.me_class_group);
								else
									entity.groupName = g.name;
								break;
							}
						}
					}
				}

				if (entity != null) {
					entitys.add(entity);
				}
			}
			cursor.close();
		}
		return entitys;
	}

	/**
	 * True when at least one row has this group_id; only _id is read because just the row count
	 * matters.
	 */
	public boolean hasGroup(long group_id) {
		boolean has = false;
		String selection = "group_id=" + group_id;
		String[] projection = new String[] { "_id", };
		Cursor cursor = contentResolver.query(contentUri, projection,
				selection, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			has = true;
		}
		if (cursor != null)
			cursor.close();
		return has;
	}

	/**
	 * String.valueOf turns a null id into the text "null", so a null argument is matched against
	 * that text and not against SQL NULL.
	 */
	public boolean hasPriGroup( String prigroup_id ) {
		boolean has = false;
		String selection = "prigroup_id=?";
		String[] projection = new String[] { "_id", };
		Cursor cursor = contentResolver.query(contentUri, projection,
				selection, new String[] { String.valueOf(prigroup_id) }, null);
		if (cursor != null && cursor.getCount() > 0) {
			has = true;
		}
		if (cursor != null)
			cursor.close();
		return has;
	}
	
	/**
	 * Does nothing when either argument is null. Otherwise it updates every row with that
	 * prigroup_id and does not report how many changed.
	 */
	public void updateReceiverIds(String priGroupId, String receiverIds) {
		if( priGroupId != null && receiverIds != null ) {
			ContentValues values = new ContentValues();

			values.put( "receiverIds",  receiverIds);
			contentResolver.update(contentUri, values, "prigroup_id=?", new String[] { priGroupId });
		}
	}

	/**
	 * Has the same null rule and all-matching-rows update as updateReceiverIds, but for the
	 * display name.
	 */
	public void updateGroupName(String priGroupId, String groupName) {
		if( priGroupId != null && groupName != null ) {
			ContentValues values = new ContentValues();

			values.put( "groupName",  groupName);
			contentResolver.update(contentUri, values, "prigroup_id=?", new String[] { priGroupId });
		}
	}

	/**
	 * Reads receiverIds from the matching row with the highest _id, or returns null when no row
	 * matches.
	 */
	public String getReceiverIds(String priGroupId) {
        String receiverIds = null;
        String selection = "prigroup_id=?";
		String[] projection = new String[] { "receiverIds", };
		Cursor cursor = contentResolver.query(contentUri, projection,
				selection, new String[] { String.valueOf(priGroupId) }, "_id DESC");
		if (cursor != null && cursor.getCount() > 0) {
			if(cursor.moveToNext()) {
				int index = cursor.getColumnIndex("receiverIds");
				receiverIds = cursor.getString(index);
			}
		}
		if (cursor != null)
			cursor.close();
		return receiverIds;
	}

	/**
	 * Finds a private chat by the exact text of its receiverIds JSON, so the same members in
	 * another order do not match. With several matches the first row the provider returns is used,
	 * and no order is requested.
	 */
	public String getPriGroupId(String receiverIds) {
		String priGroupId = null;
		String selection = "receiverIds=?";
		String[] projection = new String[] { "prigroup_id", };
		Cursor cursor = contentResolver.query(contentUri, projection,
				selection, new String[] { String.valueOf(receiverIds) }, null);
		if (cursor != null && cursor.getCount() > 0) {
			if(cursor.moveToNext()) {
				int index = cursor.getColumnIndex("prigroup_id");
				priGroupId = cursor.getString(index);
			}
		}
		if (cursor != null)
			cursor.close();
		return priGroupId;
	}
}
