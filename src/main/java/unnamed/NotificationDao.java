/*
 * Keeps notices in a content-provider table and reads them back in pages. Saving first checks
 * whether the id is already stored, so repeated deliveries are counted once. The newest createTime
 * can be read, and lists are pages of 20 built by id. The provider authority comes from app
 * config, so every instance points at the same table.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ag.server.kg.model.NotificationMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's notices: "notification_msg" rows keyed by the server id, through the content
 * provider.
 */
public class NotificationDao {

	private ContentResolver resolver;
	private Uri contentUri;

	public NotificationDao(Context context) {
		resolver = context.getContentResolver();
		// Both the address and the resolver are fixed at construction; every query and insert uses
		// this one URI.
		contentUri = Uri.parse("content://" + AppConfig.getProviderAuthority(context) + "/notification_msg");
	}

	/**
	 * Stores a notice unless its id is stored already; true when it is new.
	 */
	public boolean saveNotification(NotificationMsg msg) {
		if (msg == null)
			return false;
		String[] args = new String[] { String.valueOf(msg.id) };
		// The duplicate check only asks for the id column of rows with this id; any match means
		// the notice is already stored.
		Cursor cursor = resolver.query(contentUri, new String[] { "id" }, "id=?", args, null);
		// When the provider returns no cursor the check is skipped and the insert is still tried.
		if (cursor != null) {
			boolean exists = cursor.getCount() > 0;
			cursor.close();
			if (exists)
				return false;
		}
		ContentValues values = new ContentValues();
		values.put("id", msg.id);
		values.put("content", msg.content);
		values.put("imageResource", msg.imageResource);
		values.put("createTime", msg.createTime);
		values.put("createrId", msg.createrId);
		values.put("type", msg.type);
		values.put("receiverId", msg.receiverId);
		values.put("schoolId", msg.schoolId);
		values.put("senderName", msg.senderName);
		values.put("title", msg.title);
		values.put("enroll_id", msg.enroll_id);
		values.put("notificationType", msg.notificationType);
		// The result is true only when the provider hands back a row URI; a failed insert gives
		// null, which counts as not new.
		return resolver.insert(contentUri, values) != null;
	}

	/**
	 * Returns how many of the notices were new.
	 */
	public int saveNotifications(List<NotificationMsg> list) {
		// A null element counts as not new, since saveNotification returns false for it; a null
		// list would throw.
		int count = 0;
		for (NotificationMsg msg : list) {
			if (saveNotification(msg))
				count++;
		}
		return count;
	}

	/**
	 * The createTime of the newest stored notice, 0 when none is stored.
	 */
	public long getLatestTime() {
		long time = 0;
		// Sorting by createTime descending puts the newest first, so only the first row is read;
		// an empty table leaves time at 0.
		Cursor cursor = resolver.query(contentUri, new String[] { "createTime" }, null, null, "createTime desc");
		if (cursor != null) {
			if (cursor.moveToNext())
				time = cursor.getLong(0);
			cursor.close();
		}
		return time;
	}

	/**
	 * A page of 20 notices, newest first: the newest when lastId is 0, else those older than the
	 * notice lastId.
	 */
	public List<NotificationMsg> queryNotifications(long lastId) {
		List<NotificationMsg> list = new ArrayList<NotificationMsg>();
		// With lastId 0 there is no filter and the page starts at the top. With lastId 150 it
		// holds ids 149 and below, up to 20 rows.
		String selection = lastId > 0 ? "id<?" : null;
		String[] args = lastId > 0 ? new String[] { String.valueOf(lastId) } : null;
		// The limit is appended to the sort-order text, so the page size relies on the provider
		// putting that text at the end of its ORDER BY.
		Cursor cursor = resolver.query(contentUri, null, selection, args, "id desc limit 20");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				NotificationMsg msg = new NotificationMsg();
				// Columns are looked up by name on every row, so the projection being null (all
				// columns) is what makes each lookup valid.
				msg.id = cursor.getLong(cursor.getColumnIndex("id"));
				msg.content = cursor.getString(cursor.getColumnIndex("content"));
				msg.imageResource = cursor.getString(cursor.getColumnIndex("imageResource"));
				msg.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
				msg.createrId = cursor.getLong(cursor.getColumnIndex("createrId"));
				msg.type = cursor.getInt(cursor.getColumnIndex("type"));
				msg.receiverId = cursor.getLong(cursor.getColumnIndex("receiverId"));
				msg.schoolId = cursor.getInt(cursor.getColumnIndex("schoolId"));
				msg.senderName = cursor.getString(cursor.getColumnIndex("senderName"));
				msg.title = cursor.getString(cursor.getColumnIndex("title"));
				msg.enroll_id = cursor.getLong(cursor.getColumnIndex("enroll_id"));
				msg.notificationType = cursor.getInt(cursor.getColumnIndex("notificationType"));
				list.add(msg);
			}
			cursor.close();
		}
		return list;
	}
}
