/*
 * Reads the MediaStore for videos, images and media folders, and resolves a content Uri to a file
 * path. Each query walks its cursor and copies each row into a VideoInfo. Every column is read in
 * its own try, so a missing column leaves that one field at its default and the row is still
 * added. The projections fix the column order that the index-based reads depend on.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.ag.server.kg.model.VideoInfo;

import java.util.ArrayList;

public class VideoQuery {

	/**
	 * queryVideos reads the columns by position 0 to 5, so this order must match the fields it
	 * fills.
	 */
	public static final String[] videoProjection = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID,
			MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DURATION,
			MediaStore.Video.Media.SIZE };

	/**
	 * Also used by the two path lookups, which read only index 0, the data column.
	 */
	public static final String[] imageProjection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
			MediaStore.Images.Media.TITLE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE };

	/**
	 * Position 1 is PARENT, so in queryMediaByType the id field receives the parent folder id.
	 * These names are used only to look up columns, not as the query projection.
	 */
	@SuppressLint("InlinedApi")
	public static final String[] fileProjection = { MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.PARENT,
			MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE };

	public static ArrayList<VideoInfo> queryVideos(ContentResolver resolver) {
		Cursor c = MediaStore.Video.query(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection);

		VideoInfo videoInfo = null;
		ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
		// On an empty cursor moveToFirst leaves it after the last row, so the loop never runs and
		// an empty list comes back.
		c.moveToFirst();

		while (!c.isAfterLast()) {
			videoInfo = new VideoInfo();

			try {
				videoInfo.filePath = c.getString(c.getColumnIndexOrThrow(videoProjection[0]));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				videoInfo.id = c.getInt(c.getColumnIndexOrThrow(videoProjection[1]));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				videoInfo.title = c.getString(c.getColumnIndexOrThrow(videoProjection[2]));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				videoInfo.mimeType = c.getString(c.getColumnIndexOrThrow(videoProjection[3]));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				videoInfo.duration = c.getInt(c.getColumnIndexOrThrow(videoProjection[4]));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				videoInfo.size = c.getLong(c.getColumnIndexOrThrow(videoProjection[5]));
			} catch (Exception e) {
				e.printStackTrace();
			}

			list.add(videoInfo);
			c.moveToNext();
		}

		c.close();
		return list;
	}

	public static ArrayList<VideoInfo> queryImages(ContentResolver resolver) {
		// Rows come back ordered by _ID, ascending.
		Cursor c = MediaStore.Images.Media.query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, null,
				MediaStore.Images.Media._ID);

		VideoInfo videoInfo = null;
		ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
		c.moveToFirst();

		while (!c.isAfterLast()) {
			videoInfo = new VideoInfo();

			try {
				videoInfo.filePath = c.getString(c.getColumnIndexOrThrow(imageProjection[0]));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				videoInfo.id = c.getInt(c.getColumnIndexOrThrow(imageProjection[1]));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				videoInfo.title = c.getString(c.getColumnIndexOrThrow(imageProjection[2]));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				videoInfo.mimeType = c.getString(c.getColumnIndexOrThrow(imageProjection[3]));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Images have no duration column, so duration is left at its default.
			try {
				videoInfo.size = c.getLong(c.getColumnIndexOrThrow(imageProjection[4]));
			} catch (Exception e) {
				e.printStackTrace();
			}

			list.add(videoInfo);
			c.moveToNext();
		}

		c.close();
		return list;
	}

	// Returns one entry per folder holding images (type 1) or videos (type 3); null for other types.
	@SuppressLint("NewApi")
	public static ArrayList<VideoInfo> queryMediaByType(ContentResolver resolver, int type) {
		VideoInfo videoInfo = null;
		Cursor c = null;
		ArrayList<VideoInfo> list = null;

		switch (type) {
		case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
			// The selection text closes the parenthesis placed around it and adds a group-by on
			// the parent column, so one row comes back per folder.
			c = resolver.query(MediaStore.Files.getContentUri("external"), null,
					MediaStore.Files.FileColumns.MEDIA_TYPE + " = " + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
							+ " )  group by ( " + MediaStore.Files.FileColumns.PARENT, null, null);
			break;
		case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
			c = resolver.query(MediaStore.Files.getContentUri("external"), null,
					MediaStore.Files.FileColumns.MEDIA_TYPE + " = " + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
							+ " )  group by ( " + MediaStore.Files.FileColumns.PARENT, null, null);
			break;
		default:
			return list;
		}

		// A null projection returns every column, so the fileProjection names used below can still
		// be found.
		list = new ArrayList<VideoInfo>();
		c.moveToFirst();

		while (!c.isAfterLast()) {
			videoInfo = new VideoInfo();

			try {
				videoInfo.filePath = c.getString(c.getColumnIndexOrThrow(fileProjection[0]));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				videoInfo.id = c.getInt(c.getColumnIndexOrThrow(fileProjection[1]));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				videoInfo.title = c.getString(c.getColumnIndexOrThrow(fileProjection[2]));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				videoInfo.mimeType = c.getString(c.getColumnIndexOrThrow(fileProjection[3]));
			} catch (Exception e) {
				e.printStackTrace();
			}

			list.add(videoInfo);
			c.moveToNext();
		}

		c.close();
		return list;
	}

	public static String getFilePath(ContentResolver resolver, Uri uri) {
		String filePath = null;

		// When DeviceUtils.isKitKat() is true, the document lookup is tried first, and any
		// exception from it falls back to the content lookup.
		if (DeviceUtils.isKitKat()) {
			try {
				filePath = getDocumentFilePath(resolver, uri);
			} catch (Exception e) {
				filePath = getContentFilePath(resolver, uri);
			}
		} else {
			filePath = getContentFilePath(resolver, uri);
		}

		return filePath;
	}

	@SuppressLint("NewApi")
	public static String getDocumentFilePath(ContentResolver resolver, Uri uri) throws Exception {
		// A document id such as "image:42" gives "42". An id with no colon throws, which makes
		// getFilePath fall back. The id is always looked up in the images table.
		String wholeID = DocumentsContract.getDocumentId(uri);
		String id = wholeID.split(":")[1];
		Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection,
				MediaStore.Images.Media._ID + "=?", new String[] { id }, null);

		String path;
		try {
			c.moveToFirst();
			// Throws if no row matched, because getString is then called on an empty cursor; the
			// cursor is closed either way.
			path = c.getString(c.getColumnIndex(imageProjection[0]));
		} finally {
			c.close();
		}

		return path;
	}

	public static String getContentFilePath(ContentResolver resolver, Uri uri) {
		// Queries the given Uri directly, using the image projection.
		Cursor c = resolver.query(uri, imageProjection, null, null, null);
		// No row, or no data column, gives null.
		String path = c.moveToFirst() && c.getColumnIndex(imageProjection[0]) >= 0
				? c.getString(c.getColumnIndex(imageProjection[0])) : null;
		c.close();
		return path;
	}
}
