package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.solsaro.app.parent.R;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows the pictures and video frames of chat messages. A received picture is an upload key: it
 * is downloaded once into the chat picture folder (where saving and sharing look for it) and shown
 * from there.
 */
public class MediaLoader {

	private final Context context;
	private final Handler handler = new Handler();
	private final Map<ImageView, String> wantedKeys = new WeakHashMap<ImageView, String>();
	private final DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic)
			.showImageForEmptyUri(R.drawable.pic).showImageOnFail(R.drawable.pic)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true).build();

	public MediaLoader(Context context) {
		this.context = context;
	}

	public void displayImage(String uri, ImageView imageView) {
		// A direct display drops any pending remote key, so a late download cannot overwrite this
		// picture.
		wantedKeys.remove(imageView);
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	/** A file:// URI of a video shows a frame of it; a video:// URI is used as it is. */
	public void displayVideoThumb(String uri, ImageView imageView) {
		// Wrapping an empty string gives the bare prefix.
		String prefix = MediaImageDownloader.wrapVideo("");
		displayImage(uri.startsWith(prefix) ? uri : MediaImageDownloader.wrapVideo(uri), imageView);
	}

	public void displayRemotePicture(final String key, ViewHolder holder) {
		final ImageView imageView = holder.picture;
		final File file = new File(CacheDirs.getChatImageDir(context), key);
		// A file that is already downloaded is shown without any request.
		if (file.isFile()) {
			displayImage(ImageDownloader.Scheme.FILE.wrap(file.getAbsolutePath()), imageView);
			return;
		}
		// Shows the placeholder and clears the old key; the new key has to be put after this call,
		// which removes it.
		displayImage(null, imageView);
		wantedKeys.put(imageView, key);
		ThirdJarApi.getDownloadToken(context, key, 1, new ZBaseService.ICallBack<String>() {
			@Override
			public void onRequestDone(final ZResult<String> result) {
				if (result.resultCode != 0 || result.data == null) {
					return;
				}
				// The download runs off the main thread, and the result is posted back to the
				// thread that created this loader.
				new Thread() {
					@Override
					public void run() {
						// On failure nothing changes and no file is written, so the next display
						// of this key tries again.
						if (FileDownloader.downloadFile(result.data, file.getAbsolutePath())) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									// A recycled row may show another message by now.
									if (key.equals(wantedKeys.get(imageView))) {
										displayImage(ImageDownloader.Scheme.FILE.wrap(file.getAbsolutePath()),
												imageView);
									}
								}
							});
						}
					}
				}.start();
			}
		});
	}
}
