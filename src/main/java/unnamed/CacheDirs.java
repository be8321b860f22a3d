package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders: crash logs, the app's pictures, the public folders that media is saved to,
 * and chat media (pictures, voice, videos), sent or downloaded, which share one folder, named by
 * their upload key.
 */
public class CacheDirs {

	/**
	 * The external cache folder, or the internal one when no external storage is mounted.
	 */
	public static File getCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		// The external cache folder is null when external storage is not mounted.
		return dir != null ? dir : context.getCacheDir();
	}

	public static File getCacheDir(Context context, String name) {
		return makeDir(new File(getCacheDir(context), name));
	}

	/**
	 * All chat and record media share this folder and are named by upload key, so a name must be
	 * unique across pictures, voice and videos.
	 */
	public static File getMediaDir(Context context) {
		return getCacheDir(context, "media");
	}

	public static File getAudioDir(Context context) {
		return getMediaDir(context);
	}

	public static File getPictureDir(Context context) {
		return getMediaDir(context);
	}

	public static File getVideoDir(Context context) {
		return getMediaDir(context);
	}

	public static File getCachedMediaDir(Context context) {
		return getMediaDir(context);
	}

	public static File getCrashDir(Context context) {
		return getCacheDir(context, "crash");
	}

	public static File getChatImageDir(Context context) {
		return getMediaDir(context);
	}

	public static File getChatVideoDir(Context context) {
		return getMediaDir(context);
	}

	public static File getPrivateMediaDir(Context context) {
		return getMediaDir(context);
	}

	public static File getVoiceDir(Context context) {
		return getMediaDir(context);
	}

	public static File getRecordDir(Context context) {
		return getMediaDir(context);
	}

	public static File getImageDir(Context context) {
		return getCacheDir(context, "image");
	}

	public static File getImageSaveDir(Context context) {
		// Public pictures folder on external storage, shared with other apps and kept when the app
		// is removed.
		return makeDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
	}

	public static File getVideoSaveDir(Context context) {
		return makeDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
	}

	public static File getPublicMediaDir(Context context) {
		return getImageSaveDir(context);
	}

	/**
	 * Less than 10 MB left on the external storage.
	 */
	public static boolean isStorageLow() {
		// 10 MB = 10 × 1024 × 1024 = 10,485,760 bytes, computed in long.
		return Environment.getExternalStorageDirectory().getUsableSpace() < 10L * 1024 * 1024;
	}

	static File makeDir(File dir) {
		// mkdirs also returns false when the folder exists already, so its result is not checked;
		// the File is returned either way.
		dir.mkdirs();
		return dir;
	}
}
