package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ag.server.kg.model.HomeContact;
import com.ibm.msg.android.service.InterfaceService;

import java.util.ArrayList;
import java.util.List;

/**
 * Home-contact messages: "homeContact" rows keyed by the server id, through the content provider.
 * For an entry with a voice resource, status is its download state (3 loading, 0 ready, other
 * failed).
 */
public class HomeContactDao {

	private Context context;
	private ContentResolver resolver;
	private Uri contentUri;

	public HomeContactDao(Context context) {
		this.context = context;
		resolver = context.getContentResolver();
		contentUri = Uri.parse("content://" + AppConfig.getProviderAuthority(context) + "/homeContact");
	}

	/**
	 * Stores an entry unless its id is stored already, and starts the download of its voice;
	 * true when it is new.
	 */
	public boolean saveHomeContact(HomeContact hc) {
		if (hc == null)
			return false;
		// The id is checked first, so a repeated entry neither duplicates the row nor starts its
		// voice download again.
		Cursor cursor = resolver.query(contentUri, new String[] { "id" }, "id=?", new String[] { String.valueOf(hc.id) }, null);
		if (cursor != null) {
			// A null cursor counts as not stored, and the entry is inserted.
			boolean exists = cursor.getCount() > 0;
			cursor.close();
			if (exists)
				return false;
		}
		ContentValues values = new ContentValues();
		values.put("id", hc.id);
		values.put("content", hc.content);
		values.put("resource", hc.resource);
		values.put("length", hc.length);
		values.put("createrId", hc.createrId);
		values.put("createTime", hc.createTime);
		if (!TextUtils.isEmpty(hc.resource)) {
			// The server's status is not kept for a voice entry; 3 marks it as loading.
			values.put("status", 3);
			// The download starts before the insert, even if the insert then fails.
			InterfaceService.startServiceForDownloadAudio(context, hc);
		} else {
			values.put("status", hc.status);
		}
		return resolver.insert(contentUri, values) != null;
	}

	/**
	 * The createTime of the newest stored entry, 0 when none is stored.
	 */
	public long getLatestTime() {
		long time = 0;
		// Newest first, so the first row holds the latest time.
		Cursor cursor = resolver.query(contentUri, new String[] { "createTime" }, null, null, "createTime desc");
		if (cursor != null) {
			if (cursor.moveToNext())
				time = cursor.getLong(0);
			cursor.close();
		}
		return time;
	}

	public void updateHomeContactStatus(long id, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		resolver.update(contentUri, values, "id=?", new String[] { String.valueOf(id) });
	}

	/**
	 * A page of 20 entries, newest first: the newest when lastId is 0, else those older than the
	 * entry lastId.
	 */
	public List<HomeContact> getHomeContacts(long lastId) {
		List<HomeContact> list = new ArrayList<HomeContact>();
		// A lastId of 0 or less gives the newest page.
		String selection = lastId > 0 ? "id<?" : null;
		String[] args = lastId > 0 ? new String[] { String.valueOf(lastId) } : null;
		// The limit is passed in the sort order. Pages follow id, not createTime: lastId 500 gives
		// up to 20 ids below 500.
		Cursor cursor = resolver.query(contentUri, null, selection, args, "id desc limit 20");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HomeContact hc = new HomeContact();
				hc.id = cursor.getLong(cursor.getColumnIndex("id"));
				hc.content = cursor.getString(cursor.getColumnIndex("content"));
				hc.resource = cursor.getString(cursor.getColumnIndex("resource"));
				hc.length = cursor.getInt(cursor.getColumnIndex("length"));
				hc.status = cursor.getInt(cursor.getColumnIndex("status"));
				hc.createrId = cursor.getLong(cursor.getColumnIndex("createrId"));
				hc.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
				list.add(hc);
			}
			cursor.close();
		}
		return list;
	}
}
