package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.solsaro.app.parent.R;
import com.telterio.kg.MainApplication;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows avatars. An avatar is an upload key: a file of that name in the cache folder (a picture
 * just cropped and uploaded) is shown first, otherwise the picture behind the key's download URL.
 * Until then, and for no avatar, the default picture for the gender shows (2 female, else male),
 * unless setDisplayOptions chose other options.
 */
public class AvatarLoader {

	/**
	 * Static, so the download URLs are shared by all loaders for the life of the process. They are
	 * keyed by upload key and never removed.
	 */
	private static final Map<String, String> downloadUrls = new ConcurrentHashMap<String, String>();

	private final Context context;
	/**
	 * The last key asked for each view, "" for none. The keys are weak, so views that are gone
	 * drop out.
	 */
	private final Map<ImageView, String> wantedKeys = new WeakHashMap<ImageView, String>();
	private DisplayImageOptions displayOptions;

	public AvatarLoader(Context context) {
		this.context = context;
	}

	public void setDisplayOptions(DisplayImageOptions displayOptions) {
		this.displayOptions = displayOptions;
	}

	/** The kid is looked up in the local database; an unknown kid gets the default picture. */
	public void displayKidAvatar(long kidId, int roleType, ImageView imageView, int gender) {
		Kid kid = new KidDao(context).getKid(kidId);
		if (kid != null) {
			display(kid.avatar, imageView, kid.gender);
		} else {
			display(null, imageView, gender);
		}
	}

	/** The sender is looked up in the local database by id and role. */
	public void displaySenderAvatar(long senderId, int typeSender, ImageView imageView, int gender) {
		User user = new UserDao(context).getUser(senderId, typeSender);
		if (user != null) {
			display(user.avatar, imageView, user.gender);
		} else {
			display(null, imageView, gender);
		}
	}

	public void loadKidAvatar(String key, ImageView imageView, int gender) {
		// Undoes the frame that loadSelectedKidAvatar set when this view showed the selected kid
		// before.
		if (imageView.isSelected()) {
			imageView.setSelected(false);
			imageView.setBackgroundDrawable(null);
			imageView.setPadding(0, 0, 0, 0);
		}
		display(key, imageView, gender);
	}

	/** The current kid: framed in the highlight colour. */
	public void loadSelectedKidAvatar(String key, ImageView imageView, int gender) {
		// 3 dp in pixels, e.g. 9 px at density 3.0.
		int frame = (int) (3 * context.getResources().getDisplayMetrics().density);
		imageView.setSelected(true);
		imageView.setBackgroundResource(R.color.z_text_home_tab_p);
		imageView.setPadding(frame, frame, frame, frame);
		display(key, imageView, gender);
	}

	public void display(final String key, final ImageView imageView, int gender) {
		final DisplayImageOptions options = displayOptions != null ? displayOptions
				: gender == 2 ? MainApplication.momDisplayOptions() : MainApplication.boyDisplayOptions();
		wantedKeys.put(imageView, key == null ? "" : key);
		// Null, empty and URLs with a scheme go straight to the image loader; null and empty show
		// the options' default picture.
		if (key == null || key.length() == 0 || key.contains("://")) {
			ImageLoader.getInstance().displayImage(key, imageView, options);
			return;
		}
		// A just-uploaded picture is kept under its key in the cache folder, so it shows without a
		// download.
		File cached = new File(CacheDirs.getCacheDir(context), key);
		if (cached.isFile()) {
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(cached.getAbsolutePath()),
					imageView, options);
			return;
		}
		String url = downloadUrls.get(key);
		if (url != null) {
			ImageLoader.getInstance().displayImage(url, imageView, options);
			return;
		}
		// The default picture shows while the download URL is asked for.
		ImageLoader.getInstance().displayImage(null, imageView, options);
		// On failure the default picture stays, and the next display of this key asks again.
		ThirdJarApi.getDownloadToken(context, key, 1, new ZBaseService.ICallBack<String>() {
			@Override
			public void onRequestDone(ZResult<String> result) {
				// Only result code 0 with data stores the URL.
				if (result.resultCode == 0 && result.data != null) {
					downloadUrls.put(key, result.data);
					// A recycled row may want another avatar by now.
					if (key.equals(wantedKeys.get(imageView))) {
						ImageLoader.getInstance().displayImage(result.data, imageView, options);
					}
				}
			}
		});
	}
}
