/*
 * Persists Work entries through a ContentResolver at the "work" path and broadcasts
 * showWorkCountAction on inserts and deletes so listeners can refresh a count. saveWork finds an
 * existing row by requestParam, type and createTime through findWorkId and updates it, otherwise
 * inserts. msgIds holds a JSON map keyed by message id; removeMsgFromWork drops one entry, then
 * deletes the work when the map is empty or writes it back through updateWork. failIngWorks moves
 * every row with STATUS_ING to STATUS_FAIL.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ag.server.kg.model.Work;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class WorkDao {

	public static Uri contentUri;

	private Context context;

	private ContentResolver resolver;

	public WorkDao(Context context) {
		contentUri = Uri.parse("content://"
				+ AppConfig.getProviderAuthority(context) + "/work");
		this.context = context;
		resolver = context.getContentResolver();
	}

	/**
	 * Returns -1 for a null work, an empty requestParam or a failed insert; otherwise it returns
	 * the row id.
	 */
	public long saveWork(Work work) {
		if (work == null || TextUtils.isEmpty(work.requestParam))
			return -1;

		ContentValues values = new ContentValues();
		values.put("requestParam", work.requestParam);
		values.put("type", work.type);
		values.put("status", work.status);
		values.put("createTime", work.createTime);
		values.put("desc", work.desc);
		values.put("msgIds", work.msgIds);
		values.put("groupId", work.groupId);

		// requestParam goes in as a selection argument, while type and createTime are numbers
		// concatenated into the clause.
		long workId = findWorkId(work.requestParam, work.type,
				work.createTime);
		if (workId > 0) {

			// The update count is not checked: the found id is returned, and no broadcast is sent
			// for updates.
			resolver.update(contentUri, values, "requestParam=? and "
					+ "type=" + work.type
					+ " and " + "createTime=" + work.createTime,
					new String[] { work.requestParam });

		} else {

			Uri uri = resolver.insert(contentUri, values);
			if (uri == null || uri.toString().length() <= 0) {
				return -1;
			} else {

				workId = (int) ContentUris.parseId(uri);
				// The count broadcast is sent only after a new row is inserted.
				context.sendBroadcast(new Intent(BroadcastActions.showWorkCountAction));
			}
		}

		return workId;
	}

	/**
	 * Broadcasts even when nothing matched, so listeners refresh after every call.
	 */
	public boolean deleteWork(long workId) {

		int count = resolver.delete(contentUri, "_id=" + workId, null);
		boolean result = count > 0;

		context.sendBroadcast(new Intent(BroadcastActions.showWorkCountAction));

		return result;
	}

	/**
	 * Returns true only when the work row was deleted; it returns false when the row is missing or
	 * was rewritten.
	 */
	public boolean removeMsgFromWork(long msgId, long workId) {
		boolean delete = false;

		Cursor cursor = resolver
				.query(contentUri, new String[] { "_id", "desc",
						"createTime", "msgIds", "requestParam", "status",
						"type", "groupId" }, "_id=" + workId, null, null);
		if (cursor != null) {
			Work work = null;
			if (cursor.moveToNext()) {
				work = new Work();
				work.id = cursor.getLong(cursor.getColumnIndex("_id"));
				work.status = cursor.getInt(cursor.getColumnIndex("status"));
				work.type = cursor.getInt(cursor.getColumnIndex("type"));
				work.requestParam = cursor.getString(cursor
						.getColumnIndex("requestParam"));
				work.createTime = cursor.getLong(cursor
						.getColumnIndex("createTime"));
				work.desc = cursor.getString(cursor.getColumnIndex("desc"));
				work.msgIds = cursor.getString(cursor.getColumnIndex("msgIds"));
				work.groupId = cursor.getLong(cursor.getColumnIndex("groupId"));

			}

			if (work != null) {

				// Example: msgIds {"7":"a","9":"b"} with msgId 7 leaves {9:"b"}, which is written
				// back; a later call with 9 empties the map and deletes the row. If parsing yields
				// null or an empty map, the work is deleted as well.
				HashMap<Long, String> mses = JsonUtils.fromJson(work.msgIds,
						new TypeToken<HashMap<Long, String>>() {
						});
				HashMap<Long, String> newMses = new HashMap<Long, String>();
				if (mses != null && !mses.isEmpty()) {
					newMses.putAll(mses);

					if (mses.containsKey(msgId)) {
						newMses.remove(msgId);
					}

				}
				if (newMses.isEmpty()) {
					deleteWork(workId);
					delete = true;
				} else {
					work.msgIds = JsonUtils.toJson(newMses);
					updateWork(work);
				}
			}
			cursor.close();
		}

		return delete;
	}

	/**
	 * Writes only fields with usable values: type only when 1 or 2, status and createTime only
	 * when positive, and non-empty strings. groupId is never written, and work.id must be
	 * positive.
	 */
	public boolean updateWork(Work work) {
		boolean result = false;
		if (work == null || work.id <= 0)
			return result;

		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(work.requestParam)) {
			values.put("requestParam", work.requestParam);
		}
		if (work.type > 0 && work.type < 3) {
			values.put("type", work.type);
		}

		if (work.status > 0) {
			values.put("status", work.status);
		}
		if (work.createTime > 0) {
			values.put("createTime", work.createTime);
		}
		if (!TextUtils.isEmpty(work.msgIds)) {
			values.put("msgIds", work.msgIds);
		}

		if (!TextUtils.isEmpty(work.desc)) {
			values.put("desc", work.desc);
		}

		int count = resolver.update(contentUri, values, "_id=" + work.id, null);
		if (count > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * Sends no broadcast.
	 */
	public void failIngWorks() {
		ContentValues values = new ContentValues();
		values.put("status", Work.STATUS_FAIL);
		resolver.update(contentUri, values, "status=" + Work.STATUS_ING, null);
	}

	/**
	 * Returns 0 when nothing matches or the cursor is null, and the first row's _id when several
	 * match.
	 */
	private long findWorkId(String requestParam, int type, long createTime) {
		Cursor cursor = resolver.query(contentUri, new String[] { "_id" },
				"requestParam=? and " + "type=" + type
						+ " and " + "createTime=" + createTime,
				new String[] { requestParam }, null);
		long workId = 0;
		if (cursor != null) {
			if (cursor.getCount() > 0 && cursor.moveToNext()) {
				workId = cursor.getLong(cursor.getColumnIndex("_id"));
			}
			cursor.close();
		}
		return workId;
	}
}
