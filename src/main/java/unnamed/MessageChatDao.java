/*
 * Stores and reads chat messages through a ContentResolver at a "message_chat" URI under the app's
 * provider authority, mapping MessageChat fields to columns and back. Messages are scoped either
 * by a positive numeric group_id or, when that is not positive, by a prigroup_id string, and most
 * queries choose between the two that way. Two ids are kept apart: "_id" is the local row id that
 * inserts return, while "id" holds the chat's own id and is what duplicate checks and
 * updateStatusById match. Successful writes of a chat with status 0 pass through updateCacheKey,
 * which may store the chat's createTime with FreshTimeStore. insertChat also upserts a
 * LatelyChatDao entry, and saveChat and insertChatChecked can start a download service.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ag.server.kg.model.MessageChat;
import com.ag.server.kg.model.User;
import com.ag.server.kg.model.VideoInfo;
import com.ibm.msg.android.service.InterfaceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageChatDao {

	/**
	 * Taken from the context once in the constructor and used for every insert, update, delete and
	 * query.
	 */
	private ContentResolver resolver;
	/**
	 * Kept for the helpers that need a Context: LatelyChatDao, InterfaceService, SessionCache and
	 * FreshTimeStore.
	 */
	private Context context;
	/**
	 * Static, so it is shared by all instances and rewritten by every constructor call; whatever
	 * authority the latest construction computed is the one every instance uses afterwards.
	 */
	public static Uri contentUri;

	public MessageChatDao(Context context) {
		// The URI is built here rather than in a static initializer because the authority comes
		// from AppConfig and needs a Context.
		contentUri = Uri.parse("content://"
				+ AppConfig.getProviderAuthority(context) + "/message_chat");
		this.context = context;
		resolver = context.getContentResolver();
	}

	/**
	 * 通过本地id删除
	 * 
	 * @param id
	 *            记录id
	 * @return
	 */
	public boolean deleteById(long id) {
		// Matches the local row id "_id", not the chat's "id". Returns true only if at least one
		// row was removed.
		return resolver.delete(contentUri, "_id=" + id, null) > 0;
	}

	/**
	 * 重置消息状态：状态1改为2，状态3改为4
	 */
	public void resetPendingStatus() {
		ContentValues sendingValues = new ContentValues();
		sendingValues.put("status", 2);
		ContentValues readingValues = new ContentValues();
		readingValues.put("status", 4);
		// Two separate updates: rows at 1 become 2, then rows at 3 become 4. Neither target value
		// is the other's source, so running them in either order gives the same result.
		resolver.update(contentUri, sendingValues, "status="
				+ 1, null);
		resolver.update(contentUri, readingValues, "status="
				+ 3, null);
	}

	/**
	 * 更新消息
	 * 
	 * @param chat
	 * @return
	 */
	public boolean updateChat(MessageChat chat) {
		ContentValues cv = new ContentValues();
		// Besides status and createTime, the chat's "id" is written too, so this can store an id
		// assigned after the row was first inserted. The row is matched by "_id".
		cv.put("id", chat.id);
		cv.put("status", chat.status);
		cv.put("createTime", chat.createTime);
		// Content is written only when contentType is non-zero and content is non-null. For
		// contentType 0 the stored content stays as it was, whatever the chat holds.
		if (chat.contentType != 0 && chat.content != null) {
			cv.put("content", chat.content);
		}
		int count = resolver.update(contentUri, cv, "_id=" + chat._id, null);
		if (count > 0) {
			// The fresh-time key is updated only after at least one row changed. updateCacheKey
			// itself skips any chat whose status is not 0.
			updateCacheKey(chat);
			return true;
		}
		return false;
	}

	public boolean updateUploadStatus(MessageChat chat) {
		ContentValues cv = new ContentValues();
		cv.put("status", chat.status);
		// upload_flag is only ever set to 1 here, never cleared, together with the uploaded key. A
		// false uploadSuccess leaves the stored flag and content unchanged.
		if (chat.uploadSuccess) {
			cv.put("upload_flag", 1);
			cv.put("content", chat.content);
		}
		// Only the status column is sure to change; the row is matched by the local "_id".
		return resolver.update(contentUri, cv, "_id=" + chat._id, null) > 0;
	}

	/**
	 * 根据id来更新状态
	 * 
	 * @param statusCode
	 * @return
	 */
	public boolean updateStatusById(long id, int statusCode) {
		ContentValues cv = new ContentValues();
		cv.put("status", statusCode);
		// Matches the "id" column, not the local "_id", so every row with that id gets the new
		// status. Returns true if any row changed.
		return resolver.update(contentUri, cv, "id=" + id, null) > 0;
	}

	/**
	 * 插入消息
	 * 
	 * @param chat
	 * @return 新记录的本地id；消息id大于0时不插入，返回0；失败返回-1
	 */
	public int insertChat(MessageChat chat) {
		int rowId = -1;
		if (chat != null) {
			// The LatelyChatDao upsert runs before the id check below, so it also happens for
			// chats that are then not inserted because their id is positive.
			new LatelyChatDao(context).upsert(chat.type, chat.group_id,
					chat.prigroup_id);
			ContentValues cv = new ContentValues();
			cv.put("id", chat.id);
			cv.put("createTime", chat.createTime);
			cv.put("contentType", chat.contentType);
			cv.put("content", chat.content);
			cv.put("length", chat.length);
			cv.put("senderName", chat.senderName);
			cv.put("senderId", chat.senderId);
			cv.put("typeSender", chat.typeSender);
			cv.put("group_id", chat.group_id);
			cv.put("type", chat.type);
			cv.put("prigroup_id", chat.prigroup_id);
			cv.put("receiverIds", chat.receiverIds);
			cv.put("status", chat.status);
			cv.put("kidId", chat.kidId);
			cv.put("workId", chat.workId);
			cv.put("shareType", chat.shareType);
			// Rows are inserted only for a non-positive id. Example: id 0 is inserted and the
			// parsed "_id" is returned; id 57 inserts nothing and returns 0.
			if (chat.id <= 0) {
				Uri uri = resolver.insert(contentUri, cv);
				// A null or empty URI from the provider leaves rowId at -1. The parsed long is
				// cast to int.
				if (uri != null && uri.toString().length() > 0) {
					rowId = (int) ContentUris.parseId(uri);
				}
			} else {
				rowId = 0;
			}
		}
		return rowId;
	}

	/**
	 * 筛过重复id的消息再插入
	 * 
	 * @param chat
	 * @return 新记录的本地id；消息已经存在返回0；失败返回-1
	 */
	public int saveChat(MessageChat chat) {
		int rowId = -1;
		if (chat != null) {
			ContentValues cv = new ContentValues();
			cv.put("id", chat.id);
			cv.put("createTime", chat.createTime);
			cv.put("contentType", chat.contentType);
			cv.put("content", chat.content);
			cv.put("length", chat.length);
			cv.put("senderName", chat.senderName);
			cv.put("senderId", chat.senderId);
			cv.put("typeSender", chat.typeSender);
			cv.put("group_id", chat.group_id);
			cv.put("type", chat.type);
			cv.put("prigroup_id", chat.prigroup_id);
			cv.put("receiverIds", chat.receiverIds);
			cv.put("kidId", chat.kidId);
			cv.put("workId", chat.workId);
			cv.put("shareType", chat.shareType);
			// 需要下载的消息，状态置为3并启动下载
			if (chat.contentType == 2
					|| chat.contentType == 3) {
				cv.put("status", 3);
				InterfaceService.startServiceForDownloadAudio(context, chat);
			} else {
				cv.put("status", chat.status);
			}
			// Duplicates are found by "id" only. A chat already stored with the same id returns 0
			// and nothing is written or cached.
			if (this.existsById(chat.id)) {
				rowId = 0;
			} else {
				Uri uri = resolver.insert(contentUri, cv);
				if (uri != null && uri.toString().length() > 0) {
					rowId = (int) ContentUris.parseId(uri);
					// The cache key is updated only after a successful insert, and only for status
					// 0. A contentType 2 or 3 chat is stored with status 3, but updateCacheKey
					// reads the chat object's own status.
					updateCacheKey(chat);
				}
			}
		}
		return rowId;
	}

	/**
	 * 筛过重复id的消息再插入
	 * 
	 * @param chat
	 * @return 返回 2 保存成功，1 消息已经存在，0 保存失败或消息为空
	 */
	public int insertChatChecked(MessageChat chat) {
		int result = 0;
		if (chat != null) {
			ContentValues values = new ContentValues();
			values.put("id", chat.id);
			values.put("createTime", chat.createTime);
			values.put("contentType", chat.contentType);
			values.put("content", chat.content);
			values.put("length", chat.length);
			values.put("senderName", chat.senderName);
			values.put("senderId", chat.senderId);
			values.put("typeSender", chat.typeSender);
			values.put("group_id", chat.group_id);
			values.put("type", chat.type);
			values.put("prigroup_id", chat.prigroup_id);
			values.put("receiverIds", chat.receiverIds);
			values.put("kidId", chat.kidId);
			values.put("workId", chat.workId);
			values.put("shareType", chat.shareType);
			// 需要下载的消息，状态置为3并启动下载
			if (chat.contentType == 2) {
				values.put("status", 3);
				InterfaceService.startServiceForDownloadAudio(context, chat);
			} else {
				values.put("status", chat.status);
			}

			// Result codes differ from saveChat: 1 for an existing id, 2 for a successful insert,
			// 0 for a null chat or a failed insert. The new "_id" is not returned.
			if (this.existsById(chat.id)) {
				result = 1;
			} else {
				Uri uri = resolver.insert(contentUri, values);
				if (uri != null && uri.toString().length() > 0) {
					updateCacheKey(chat);
					result = 2;
				} else {
					result = 0;
				}
			}
		}
		return result;
	}

	/**
	 * 最多返回20条记录
	 * 
	 * @param limitTime
	 * @param teamId
	 *            小组id
	 * @param priGroupId
	 *            priGroupId
	 * @return
	 */
	public List<MessageChat> queryChatsBefore(String priGroupId, long teamId,
			long limitTime) {
		List<MessageChat> resultChats = new ArrayList<MessageChat>();
		// Rows strictly older than limitTime. A positive teamId takes priority and priGroupId is
		// then ignored.
		String whereClause = "createTime<" + limitTime;
		String[] selectionArgs = null;
		if (teamId > 0) {
			whereClause += " and group_id=" + teamId;
		} else {
			// With no positive teamId and an empty priGroupId, no query runs and an empty list
			// comes back.
			if (TextUtils.isEmpty(priGroupId))
				return resultChats;
			whereClause += " and prigroup_id=?";
			// priGroupId is passed as a bound argument, while the numeric teamId and limitTime are
			// placed directly in the clause text.
			selectionArgs = new String[] { priGroupId };
		}

		// The LIMIT rides in the sortOrder string, so the provider must pass sortOrder into SQL as
		// it is for the 20-row cap to apply.
		Cursor cursor = resolver
				.query(contentUri, new String[] { "_id", "id", "createTime",
						"contentType", "content", "length", "senderName",
						"senderId", "typeSender", "group_id", "status",
						"type", "prigroup_id", "receiverIds", "upload_flag","kidId" , "shareType", "workId"
				}, whereClause, selectionArgs, "createTime DESC LIMIT 20");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				MessageChat chat = new MessageChat();

				chat._id = cursor.getInt(cursor.getColumnIndex("_id"));
				chat.id = cursor.getLong(cursor.getColumnIndex("id"));
				chat.createTime = cursor.getLong(cursor
						.getColumnIndex("createTime"));
				chat.contentType = cursor.getInt(cursor
						.getColumnIndex("contentType"));
				chat.content = cursor.getString(cursor
						.getColumnIndex("content"));
				chat.length = cursor.getInt(cursor.getColumnIndex("length"));
				chat.senderName = cursor.getString(cursor
						.getColumnIndex("senderName"));
				chat.senderId = cursor.getLong(cursor
						.getColumnIndex("senderId"));
				chat.kidId = cursor.getLong(cursor
						.getColumnIndex("kidId"));
				chat.typeSender = cursor.getInt(cursor
						.getColumnIndex("typeSender"));
				chat.status = cursor.getInt(cursor.getColumnIndex("status"));
				chat.group_id = cursor.getInt(cursor
						.getColumnIndex("group_id"));
				chat.type = cursor.getInt(cursor.getColumnIndex("type"));
				chat.prigroup_id = cursor.getString(cursor
						.getColumnIndex("prigroup_id"));
				chat.receiverIds = cursor.getString(cursor
						.getColumnIndex("receiverIds"));
				chat.workId=cursor.getLong(cursor.getColumnIndex("workId"));
				chat.shareType=cursor.getInt(cursor.getColumnIndex("shareType"));
				// Only a stored upload_flag of exactly 1 counts as uploaded; 0 or null read as
				// false.
				chat.uploadSuccess = cursor.getInt(cursor
						.getColumnIndex("upload_flag")) == 1;
				if (chat != null) {
					resultChats.add(chat);
				}
			}

			cursor.close();
		}
		// Rows arrive newest first and are reversed to oldest first. Example: times 40, 30, 20, 10
		// become 10, 20, 30, 40.
		if (resultChats.size() > 1) {
			Collections.reverse(resultChats);
		}
		return resultChats;
	}
	/**
	 * 最多返回20条记录
	 * @param priGroupId
	 * @return
	 */
	public List<MessageChat> queryRecentChats(String priGroupId,long group_id) {
		List<MessageChat> resultChats = new ArrayList<MessageChat>();

		String whereClause = null;
		String[] selectionArgs = null;
		// Same scoping rule as queryChatsBefore but with no time bound, so this returns the newest
		// 20 messages of the group.
		if (group_id>0) {

			whereClause = "group_id=" + group_id;
		}else{
			if (TextUtils.isEmpty(priGroupId))
            	return resultChats;
			whereClause = "prigroup_id=?";
			selectionArgs = new String[] { priGroupId };
		}
		Cursor cursor = resolver
				.query(contentUri, new String[] { "_id", "id", "createTime",
						"contentType", "content", "length", "senderName",
						"senderId", "typeSender", "group_id", "status",
						"type", "prigroup_id", "receiverIds", "upload_flag","kidId" , "shareType", "workId"
				}, whereClause, selectionArgs, "createTime DESC LIMIT 20");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				MessageChat chat = new MessageChat();

				chat._id = cursor.getInt(cursor.getColumnIndex("_id"));
				chat.id = cursor.getLong(cursor.getColumnIndex("id"));
				chat.createTime = cursor.getLong(cursor
						.getColumnIndex("createTime"));
				chat.contentType = cursor.getInt(cursor
						.getColumnIndex("contentType"));
				chat.content = cursor.getString(cursor
						.getColumnIndex("content"));
				chat.length = cursor.getInt(cursor.getColumnIndex("length"));
				chat.senderName = cursor.getString(cursor
						.getColumnIndex("senderName"));
				chat.senderId = cursor.getLong(cursor
						.getColumnIndex("senderId"));
				chat.kidId = cursor.getLong(cursor
						.getColumnIndex("kidId"));
				chat.typeSender = cursor.getInt(cursor
						.getColumnIndex("typeSender"));
				chat.status = cursor.getInt(cursor.getColumnIndex("status"));
				chat.group_id = cursor.getInt(cursor
						.getColumnIndex("group_id"));
				chat.type = cursor.getInt(cursor.getColumnIndex("type"));
				chat.prigroup_id = cursor.getString(cursor
						.getColumnIndex("prigroup_id"));
				chat.receiverIds = cursor.getString(cursor
						.getColumnIndex("receiverIds"));
				chat.workId=cursor.getLong(cursor.getColumnIndex("workId"));
				chat.shareType=cursor.getInt(cursor.getColumnIndex("shareType"));
				chat.uploadSuccess = cursor.getInt(cursor
						.getColumnIndex("upload_flag")) == 1;
				if (chat != null) {
					resultChats.add(chat);
				}
			}

			cursor.close();
		}
		// Reversed to ascending createTime, matching queryChatsBefore, so pages from both can be
		// joined with older pages placed in front.
		if (resultChats.size() > 1) {
			Collections.reverse(resultChats);
		}
		return resultChats;
	}
	
	/**
	 * 根据priGroupId 查询组的所有录影
	 * @param priGroupId
	 * @return
	 */
	public List<VideoInfo> queryVideosByPriGroup(String priGroupId)
	{
		List<VideoInfo> videos = new ArrayList<VideoInfo>();
		
		// Only contentType 1 rows are treated as videos here, returned in ascending createTime
		// order.
		final String whereClause = "prigroup_id=? AND contentType="+1;
		
		Cursor cursor = resolver.query(contentUri, new String[] { "id", "content", "length", "status" }, whereClause, new String[] { String.valueOf(priGroupId) }, "createTime");
		// Each column read below has its own try, so a failed read leaves that VideoInfo field at
		// its default and the entry is still added.
		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{
			VideoInfo info = new VideoInfo();
			try{
				// The chat "id" column is read as an int here, while the chat queries read it as a
				// long.
				info.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				info.filePath = cursor.getString(cursor.getColumnIndexOrThrow("content"));
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				info.size = cursor.getInt(cursor.getColumnIndexOrThrow("length"));
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				info.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
			}catch (Exception e) {
				e.printStackTrace();
			}
			videos.add(info);
			cursor.moveToNext();
		}
		cursor.close();
		return videos;
	}

	/**
	 * 根据group_id 查询组的所有录影
	 * @param group_id
	 * @return
	 */
	public List<VideoInfo> queryVideosByGroupId(long group_id)
	{
		List<VideoInfo> videos = new ArrayList<VideoInfo>();

		// Same as queryVideosByPriGroup but keyed by the numeric group_id placed directly in the
		// clause, with no selection arguments.
		final String whereClause = "group_id="+group_id+" AND contentType="+ 1;

		Cursor cursor = resolver.query(contentUri, new String[] { "id", "content", "length", "status" }, whereClause, null, "createTime");
		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{
			VideoInfo info = new VideoInfo();
			try{
				info.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				info.filePath = cursor.getString(cursor.getColumnIndexOrThrow("content"));
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				info.size = cursor.getInt(cursor.getColumnIndexOrThrow("length"));
			}catch (Exception e) {
				e.printStackTrace();
			}
			try{
				info.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
			}catch (Exception e) {
				e.printStackTrace();
			}
			videos.add(info);
			cursor.moveToNext();
		}
		cursor.close();
		return videos;
	} 
	
	/**
	 * 根据记录ID查询
	 * 
	 * @param chatId
	 * @return
	 */
	public MessageChat queryChatById(long chatId) {
		// Looks up by the local "_id", not by "id". Returns null when no row matches or the cursor
		// is null.
		Cursor cursor = resolver.query(contentUri, new String[] { "_id", "id",
				"createTime", "contentType", "content", "length",
				"senderName", "senderId", "typeSender", "group_id", "status",
				"type", "prigroup_id", "receiverIds", "upload_flag","kidId" , "shareType", "workId"
		}, "_id=" + chatId, null, null);
		MessageChat chat = null;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				chat = new MessageChat();
				chat._id = cursor.getInt(cursor.getColumnIndex("_id"));
				chat.id = cursor.getLong(cursor.getColumnIndex("id"));
				chat.createTime = cursor.getLong(cursor
						.getColumnIndex("createTime"));
				chat.contentType = cursor.getInt(cursor
						.getColumnIndex("contentType"));
				chat.content = cursor.getString(cursor
						.getColumnIndex("content"));
				chat.length = cursor.getInt(cursor.getColumnIndex("length"));
				chat.senderName = cursor.getString(cursor
						.getColumnIndex("senderName"));
				chat.senderId = cursor.getLong(cursor
						.getColumnIndex("senderId"));
				chat.kidId = cursor.getLong(cursor
						.getColumnIndex("kidId"));
				chat.typeSender = cursor.getInt(cursor
						.getColumnIndex("typeSender"));
				chat.status = cursor.getInt(cursor.getColumnIndex("status"));
				chat.group_id = cursor.getInt(cursor
						.getColumnIndex("group_id"));
				chat.type = cursor.getInt(cursor.getColumnIndex("type"));
				chat.prigroup_id = cursor.getString(cursor
						.getColumnIndex("prigroup_id"));
				chat.receiverIds = cursor.getString(cursor
						.getColumnIndex("receiverIds"));
				chat.workId=cursor.getLong(cursor.getColumnIndex("workId"));
				chat.shareType=cursor.getInt(cursor.getColumnIndex("shareType"));
				chat.uploadSuccess = cursor.getInt(cursor
						.getColumnIndex("upload_flag")) == 1;
			}
			cursor.close();
		}

		return chat;
	}

	public void updateReceiverIds(String priGroupId, String receiverIds) {
		if (priGroupId == null || receiverIds == null)
			return;
		// Only the newest message of the private group gets the new receiverIds, matched by its
		// local row id.
		MessageChat chat = queryLatestChat(priGroupId, 0);
		if (chat != null) {
			ContentValues values = new ContentValues();
			values.put("receiverIds", receiverIds);
			resolver.update(contentUri, values, "_id=" + chat._id, null);
		}

		// LatelyChatDao is updated even when the group has no stored message.
		new LatelyChatDao(context).updateReceiverIds(priGroupId, receiverIds);
	}

	/**
	 * Scoped like queryRecentChats. Returns null for an empty priGroupId with a non-positive
	 * group_id, or when no row matches.
	 */
	public MessageChat queryLatestChat(String priGroupId, long group_id) {
		MessageChat chat = null;
		String whereClause = null;
		String[] selectionArgs = null;
		if (group_id>0) {
			whereClause = "group_id="+group_id;
		}else{
			if (TextUtils.isEmpty(priGroupId))
            	return chat;
			whereClause = "prigroup_id=?";
			selectionArgs = new String[] { priGroupId };
		}
		Cursor cursor = resolver
				.query(contentUri, new String[] { "_id", "id", "createTime",
						"contentType", "content", "length", "senderName",
						"senderId", "typeSender", "group_id", "status",
						"type", "prigroup_id", "receiverIds", "upload_flag","kidId" , "workId", "shareType"
				}, whereClause, selectionArgs, "createTime DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				chat = new MessageChat();
				chat._id = cursor.getInt(cursor.getColumnIndex("_id"));
				chat.id = cursor.getLong(cursor.getColumnIndex("id"));
				chat.createTime = cursor.getLong(cursor
						.getColumnIndex("createTime"));
				chat.contentType = cursor.getInt(cursor
						.getColumnIndex("contentType"));
				chat.content = cursor.getString(cursor
						.getColumnIndex("content"));
				chat.length = cursor.getInt(cursor.getColumnIndex("length"));
				chat.senderName = cursor.getString(cursor
						.getColumnIndex("senderName"));
				chat.senderId = cursor.getLong(cursor
						.getColumnIndex("senderId"));
				chat.kidId = cursor.getLong(cursor
						.getColumnIndex("kidId"));
				chat.typeSender = cursor.getInt(cursor
						.getColumnIndex("typeSender"));
				chat.status = cursor.getInt(cursor.getColumnIndex("status"));
				chat.group_id = cursor.getInt(cursor
						.getColumnIndex("group_id"));
				chat.type = cursor.getInt(cursor.getColumnIndex("type"));
				chat.prigroup_id = cursor.getString(cursor
						.getColumnIndex("prigroup_id"));
				chat.receiverIds = cursor.getString(cursor
						.getColumnIndex("receiverIds"));
				chat.workId=cursor.getLong(cursor.getColumnIndex("workId"));
				chat.shareType=cursor.getInt(cursor.getColumnIndex("shareType"));
				chat.uploadSuccess = cursor.getInt(cursor
						.getColumnIndex("upload_flag")) == 1;
				break;
			}
			cursor.close();
		}
		return chat;
	}

	public List<MessageChat> queryChatsByContent(String content) {
		List<MessageChat> resultChats = new ArrayList<MessageChat>();
		// Exact match on the whole content column, returned in ascending "_id" order.
		// String.valueOf turns a null argument into the text "null", so a null content matches
		// only rows holding that literal text.
		String whereClause = "content=?";
		Cursor cursor = resolver.query(contentUri, new String[] { "_id", "id",
				"createTime", "contentType", "content", "length",
				"senderName", "senderId", "typeSender", "group_id", "status",
				"type", "prigroup_id", "receiverIds", "upload_flag","kidId", "shareType", "workId"
		}, whereClause, new String[] { String.valueOf(content) }, "_id ASC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				MessageChat chat = new MessageChat();
				chat._id = cursor.getInt(cursor.getColumnIndex("_id"));
				chat.id = cursor.getLong(cursor.getColumnIndex("id"));
				chat.createTime = cursor.getLong(cursor
						.getColumnIndex("createTime"));
				chat.contentType = cursor.getInt(cursor
						.getColumnIndex("contentType"));
				chat.content = cursor.getString(cursor
						.getColumnIndex("content"));
				chat.length = cursor.getInt(cursor.getColumnIndex("length"));
				chat.senderName = cursor.getString(cursor
						.getColumnIndex("senderName"));
				chat.senderId = cursor.getLong(cursor
						.getColumnIndex("senderId"));
				chat.kidId = cursor.getLong(cursor
						.getColumnIndex("kidId"));
				chat.typeSender = cursor.getInt(cursor
						.getColumnIndex("typeSender"));
				chat.status = cursor.getInt(cursor.getColumnIndex("status"));
				chat.group_id = cursor.getInt(cursor
						.getColumnIndex("group_id"));
				chat.type = cursor.getInt(cursor.getColumnIndex("type"));
				chat.prigroup_id = cursor.getString(cursor
						.getColumnIndex("prigroup_id"));
				chat.receiverIds = cursor.getString(cursor
						.getColumnIndex("receiverIds"));
				chat.workId=cursor.getLong(cursor.getColumnIndex("workId"));
				chat.shareType=cursor.getInt(cursor.getColumnIndex("shareType"));
				chat.uploadSuccess = cursor.getInt(cursor
						.getColumnIndex("upload_flag")) == 1;
				resultChats.add(chat);
			}
			cursor.close();
		}

		return resultChats;

	}

	/**
	 * 如果所有消息都由当前用户发送（或没有当前用户），返回true
	 * 
	 * @param priGroupId
	 * @return
	 */
	private boolean isOnlyCurrentUserIn(String priGroupId) {
		User curUser = SessionCache.getCurrentUser(context);
		// With no current user the method answers true without querying.
		boolean isOnly = true;
		if (curUser != null) {
			// A row counts as another user's when either its senderId or its typeSender differs
			// from the current user's id and roleType. Example: same id with a different role
			// still counts as another sender.
			String whereClause = "prigroup_id=? and (senderId!=" + curUser.id + " or typeSender!="
					+ curUser.roleType + ")";
			Cursor cursor = resolver.query(contentUri, new String[] { "id" },
					whereClause, new String[] { String.valueOf(priGroupId) }, null);
			// True when no such row exists, including when the group has no messages at all.
			isOnly = !(cursor != null && cursor.getCount() > 0);
			if (cursor != null) {
				cursor.close();
			}
		}

		return isOnly;
	}

	public boolean updatePriGroupId(String oldPriGroupId, String newPriGroupId) {
		// The rename goes ahead only if the old id is non-empty and every stored message in that
		// group came from the current user, as isOnlyCurrentUserIn checks.
		if (TextUtils.isEmpty(oldPriGroupId) || !isOnlyCurrentUserIn(oldPriGroupId)) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("prigroup_id", newPriGroupId);
		// All rows of the old group are moved to newPriGroupId. The method returns true even if no
		// row changed.
		resolver.update(contentUri, values, "prigroup_id=?",
				new String[] { oldPriGroupId });
		return true;
	}

	public boolean existsById(long id) {
		// Checks the "id" column, so it is the duplicate test used by saveChat and
		// insertChatChecked.
		String whereClause = "id=" + id;
		Cursor cursor = resolver.query(contentUri, new String[] { "id" },
				whereClause, null, null);
		boolean isExists = false;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				isExists = true;
			}
			cursor.close();
		}
		return isExists;
	}

	public boolean existsInPriGroup(String priGroupId) {
		String whereClause = "prigroup_id=?";
		// Like queryChatsByContent, a null priGroupId becomes the text "null" through
		// String.valueOf.
		Cursor cursor = resolver.query(contentUri, new String[] { "id" },
				whereClause, new String[] { String.valueOf(priGroupId) }, null);
		boolean isExists = false;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				isExists = true;
			}
			cursor.close();
		}
		return isExists;
	}

	/**
	 * 删除聊天记录
	 * 
	 * @param priGroupId
	 * @return
	 */
	public boolean deleteChats(long group_id, String priGroupId) {
		int count;
		if (group_id>0) {
			// A positive group_id decides the scope and priGroupId is ignored. The result is true
			// whenever the delete count is not negative, so deleting zero rows also returns true.
			count = resolver.delete(contentUri, "group_id="+group_id, null);
			return count >= 0;
		} else {
			// Only an empty priGroupId with a non-positive group_id returns false.
			if (TextUtils.isEmpty(priGroupId))
				return false;
			count = resolver.delete(contentUri, "prigroup_id=?",
					new String[] { priGroupId });
			return count >= 0;
		}
	}

	private void updateCacheKey(MessageChat chat) {
		// Only chats with status 0 are recorded; other statuses leave the stored times untouched.
		if (chat == null || chat.status != 0)
			return;
		String cacheKey = "msg_groups_";
		// Type 1 builds a group key but returns without saving. Types 0 and 2 use prigroup_id, so
		// type 2 with prigroup_id "abc" stores createTime under "msg_groups_abc". Any other type
		// matches no case and saves under the bare "msg_groups_" prefix.
		switch (chat.type) {
		case 1:
			cacheKey += chat.group_id;
			// 类型1不保存刷新时间
			return;
		case 0:
		case 2:
			cacheKey += chat.prigroup_id;
			break;
		}
		FreshTimeStore.saveTime(context, cacheKey, chat.createTime);
	}

}
