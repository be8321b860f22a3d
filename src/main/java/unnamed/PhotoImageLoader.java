package unnamed;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * Loads a gallery picture. A full URI is shown as it is. A bare name is an upload key: a chat
 * picture (source 7) lives in the private media folder, a topic picture (source 8) in the public
 * one; a missing file is downloaded there first, so saving finds it later.
 */
public class PhotoImageLoader {

	private final Context context;
	private final Handler handler = new Handler();
	private final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).build();

	public PhotoImageLoader(Context context) {
		this.context = context;
	}

	public void load(String uri, final ImageView imageView, final ImageLoadingListener listener, int source) {
		// A null uri is also handed straight to the image loader.
		if (uri == null || uri.contains("://")) {
			ImageLoader.getInstance().displayImage(uri, imageView, options, listener);
			return;
		}
		// Any source other than 8, not only 7, uses the private folder.
		final File file = new File(source == 8 ? CacheDirs.getPublicMediaDir(context)
				: CacheDirs.getPrivateMediaDir(context), uri);
		final String fileUri = ImageDownloader.Scheme.FILE.wrap(file.getAbsolutePath());
		if (file.isFile()) {
			ImageLoader.getInstance().displayImage(fileUri, imageView, options, listener);
			return;
		}
		// Started is reported by hand because the download runs outside the image loader. Failed
		// or the loader's own callbacks follow later.
		listener.onLoadingStarted(fileUri, imageView);
		ThirdJarApi.getDownloadToken(context, uri, 1, new ZBaseService.ICallBack<String>() {
			@Override
			public void onRequestDone(final ZResult<String> result) {
				// A non-zero resultCode or no data means there is no download URL, which is
				// reported as NETWORK_DENIED.
				if (result.resultCode != 0 || result.data == null) {
					listener.onLoadingFailed(fileUri, imageView, new FailReason(FailReason.FailType.NETWORK_DENIED, null));
					return;
				}
				// The download blocks, so it runs on its own thread. The result returns through
				// the handler to the thread that built this loader, where views may be touched.
				new Thread() {
					@Override
					public void run() {
						final boolean loaded = FileDownloader.downloadFile(result.data, file.getAbsolutePath());
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (loaded) {
									// The display is from the file now on disk, so later loads of
									// the same name skip the download.
									ImageLoader.getInstance().displayImage(fileUri, imageView,
											options, listener);
								} else {
									listener.onLoadingFailed(fileUri, imageView,
											new FailReason(FailReason.FailType.IO_ERROR, null));
								}
							}
						});
					}
				}.start();
			}
		});
	}
}
