package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads a picture file scaled down to about the screen size, loads a picture scaled down as JPEG
 * bytes, and writes a bitmap to a file.
 */
public class ImageUtils {

	/** Returns null when the file cannot be decoded. */
	public static Bitmap loadBitmap(String path, Context context) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Reads only the size. On a decode error outWidth is -1, so the loop does not run and
		// sample stays 1.
		BitmapFactory.decodeFile(path, options);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int sample = 1;
		// Halves only while both sides stay at least the screen size, so the decoded picture is
		// never smaller than the screen. Example: 4320x7680 on 1080x1920 gives sample 4
		// (1080x1920), because /8 would give 540 wide.
		while (options.outWidth / (sample * 2) >= dm.widthPixels
				&& options.outHeight / (sample * 2) >= dm.heightPixels) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** The picture scaled down to targetSize, as JPEG bytes; null when it cannot be loaded. */
	public static byte[] loadBytes(String uri, ImageSize targetSize, DisplayImageOptions options) {
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(uri, targetSize, options);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		return out.toByteArray();
	}

	/** Writes the bitmap as a PNG; returns false when it cannot be written. */
	public static boolean saveBitmap(String path, Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// PNG ignores the quality value. The result of compress is the result returned.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
