/*
 * Sends any URI that starts with the video prefix to a frame grabber, and passes every other URI
 * of an unknown scheme to the base downloader. The frame is taken with ThumbnailUtils at mini
 * size, re-encoded as JPEG at quality 90 and returned as an in-memory stream, which the loader
 * decodes like any picture.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * universal-image-loader's downloader plus a video scheme: "video://" + a file:// URI, or +
 * the name of a received video in CacheDirs.getMediaDir, loads a frame of that video.
 */
public class MediaImageDownloader extends BaseImageDownloader {

	private static final String VIDEO_PREFIX = "video://";

	public MediaImageDownloader(Context context) {
		super(context);
	}

	public static String wrapVideo(String uri) {
		return VIDEO_PREFIX + uri;
	}

	@Override
	protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
		if (!imageUri.startsWith(VIDEO_PREFIX)) {
			return super.getStreamFromOtherSource(imageUri, extra);
		}
		String target = imageUri.substring(VIDEO_PREFIX.length());
		String path = Scheme.ofUri(target) == Scheme.FILE ? Scheme.FILE.crop(target)
				: new File(CacheDirs.getMediaDir(context), target).getAbsolutePath();
		Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		if (thumbnail == null) {
			// Throwing makes the image loader treat this as a failed load and show its failure
			// image.
			throw new IOException("no frame in video " + path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// Only the JPEG bytes are returned, so the bitmap can be recycled once they are written.
		thumbnail.recycle();
		return new ByteArrayInputStream(out.toByteArray());
	}
}
