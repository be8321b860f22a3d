package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders. Chat media (pictures, voice, videos), sent or downloaded, share one folder,
 * named by their upload key.
 */
public class CacheDirs {

	/**
	 * The external cache folder, or the internal one when no external storage is mounted.
	 */
	public static File getCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		return dir != null ? dir : context.getCacheDir();
	}

	public static File getCacheDir(Context context, String name) {
		return makeDir(new File(getCacheDir(context), name));
	}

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

	/**
	 * Less than 10 MB left on the external storage.
	 */
	public static boolean isStorageLow() {
		return Environment.getExternalStorageDirectory().getUsableSpace() < 10L * 1024 * 1024;
	}

	static File makeDir(File dir) {
		dir.mkdirs();
		return dir;
	}
}
