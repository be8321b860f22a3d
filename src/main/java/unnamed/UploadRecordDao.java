package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Files already uploaded: "upload" rows of the local path and the key the upload server gave it
 * (kept in fileMd5, as the server keys files by their hash), through the content provider.
 */
public class UploadRecordDao {

	private ContentResolver resolver;
	private Uri contentUri;

	public UploadRecordDao(Context context) {
		resolver = context.getContentResolver();
		contentUri = Uri.parse("content://" + AppConfig.getProviderAuthority(context) + "/upload");
	}

	public void saveRemoteKey(String filePath, String remoteKey) {
		// A null path or key stores nothing, with no error.
		if (filePath == null || remoteKey == null)
			return;
		ContentValues values = new ContentValues();
		values.put("filePath", filePath);
		values.put("fileMd5", remoteKey);
		// Update comes first and insert only when no row matched, so saving a path again rewrites
		// its row instead of adding one.
		if (resolver.update(contentUri, values, "filePath=?", new String[] { filePath }) <= 0)
			resolver.insert(contentUri, values);
	}

	/**
	 * The key of an uploaded file, or null when it was not uploaded.
	 */
	public String getRemoteKey(String filePath) {
		String remoteKey = null;
		if (filePath == null)
			return null;
		Cursor cursor = resolver.query(contentUri, new String[] { "fileMd5" }, "filePath=?", new String[] { filePath }, null);
		// A null cursor gives null, the same as a file not uploaded.
		if (cursor != null) {
			// Only the first matching row is read.
			if (cursor.moveToNext())
				remoteKey = cursor.getString(0);
			cursor.close();
		}
		return remoteKey;
	}
}
