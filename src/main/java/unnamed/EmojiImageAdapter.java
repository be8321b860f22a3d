/*
 * Fills a grid cell for each emoji on one page with its preview image, read from the app's assets.
 * The list is supplied by the caller and shown as given. Images go through the shared Universal
 * Image Loader instance with both memory and disk caching turned off. Out-of-range positions give
 * a null emoji, and such cells are left unfilled.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ag.server.kg.model.Emoji;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.solsaro.app.parent.R;

import java.util.List;

public class EmojiImageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Emoji> emojis;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	@Override
	public Object getItem(int position) {
		return getEmoji(position);
	}

	public EmojiImageAdapter(Context context, List<Emoji> emojis) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.emojis = emojis;

		imageLoader = ImageLoader.getInstance();
		// Caching is off, so each bind decodes the asset again. IN_SAMPLE_INT lets the loader
		// downsample by any integer factor to fit the view.
		displayOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(false)
				.cacheOnDisk(false).build();
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return emojis != null ? emojis.size() : 0;
	}

	public Emoji getEmoji(int position) {
		// Positions at or past the end return null instead of throwing.
		return position < getCount() ? emojis.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageHolder holder = null;
		// View-holder pattern: a new cell is inflated only when there is no recycled view. The
		// ImageView lookup is cached in the tag.
		if (convertView == null) {
			holder = new ImageHolder();
			convertView = inflater.inflate(R.layout.item_emoji_image, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.emoji_img);
			convertView.setTag(holder);
		} else {
			holder = (ImageHolder) convertView.getTag();
		}

		Emoji emoji = getEmoji(position);
		if (emoji != null) {
			String emojiFileName = emoji.getPreview();
			imageLoader.displayImage(ImageDownloader.Scheme.ASSETS.wrap("emoji/" + emojiFileName),
					holder.image, displayOptions);
		}
		return convertView;
	}

	class ImageHolder {
		ImageView image;
	}
}
