/*
 * Compresses a bitmap to JPEG bytes at quality 85, and can free the bitmap afterwards.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Turns a share thumbnail into JPEG bytes.
 */
public class ThumbnailCompressor {

	public static byte[] toBytes(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		// Recycling happens only after compress has written the bytes; after that the caller must
		// not draw or reuse the bitmap.
		if (recycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}
}
