package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads topic pictures through universal-image-loader's shared loader: a picture is an upload key,
 * shown through the download URL that ThirdJarApi.getDownloadToken gives for it (a full URI is
 * shown as it is).
 */
public class ImageLoader {

	private final Context context;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.build();
	private final Map<String, String> downloadUrls = new ConcurrentHashMap<String, String>();
	private final Map<ImageView, String> wantedKeys = new WeakHashMap<ImageView, String>();

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void loadPicture(final String key, final ImageView imageView) {
		// A key holding "://" is already a URI. Any other key uses its cached download URL, which
		// is null until a token request for it succeeds.
		String url = key != null && key.contains("://") ? key : downloadUrls.get(key);
		// Recorded before the early return, so a late callback for an earlier key on this view
		// finds a different key and is dropped.
		wantedKeys.put(imageView, key);
		// A null key goes straight to the loader with a null URI, and no request is made.
		if (url != null || key == null) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options);
			return;
		}
		// Clears a recycled view's old picture while the URL is fetched.
		imageView.setImageDrawable(null);
		ThirdJarApi.getDownloadToken(context, key, 1, new ZBaseService.ICallBack<String>() {
			@Override
			public void onRequestDone(ZResult<String> result) {
				if (result.resultCode == 0 && result.data != null) {
					downloadUrls.put(key, result.data);
					// A recycled row may want another picture by now.
					if (key.equals(wantedKeys.get(imageView))) {
						com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(result.data, imageView, options);
					}
				}
			}
		});
	}
}
