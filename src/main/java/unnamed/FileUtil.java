package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * CacheDirs under another name, with the folders that are named here: crash logs, chat media,
 * the app's pictures and the public folders that media is saved to.
 */
public class FileUtil extends CacheDirs {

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
		return makeDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
	}

	public static File getVideoSaveDir(Context context) {
		return makeDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
	}

	public static File getPublicMediaDir(Context context) {
		return getImageSaveDir(context);
	}
}
