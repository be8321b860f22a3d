/*
 * Shows a three-column grid of media thumbnails with an extra header cell at position 0, labelled
 * for taking a picture or shooting a video. Positions are shifted by one to reach the list:
 * position n shows item n-1. The image loader comes from the caller. Cell size is worked out once
 * in the constructor from the screen width. mediaType 3 loads video thumbnails, and mediaType 1
 * loads pictures with a selection tick.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ag.server.kg.model.VideoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.solsaro.app.parent.R;

import java.util.List;

public class VideoGridAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	private List<VideoInfo> videos;
	private int mediaType;

	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	private AbsListView.LayoutParams itemLayoutParams;

	@Override
	public Object getItem(int position) {
		// The header has no backing item, so position 0 gives null.
		return position == 0 ? null : getVideo(getVideoIndex(position));
	}

	public VideoGridAdapter(Context context, int mediaType, ImageLoader imageLoader) {
		this.context = context;
		this.mediaType = mediaType;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.video)
				.showImageForEmptyUri(R.drawable.video)
				.showImageOnFail(R.drawable.video).resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(false)
				.build();
		// Square cells: both sides use the same computed width.
		itemLayoutParams = new AbsListView.LayoutParams(
				getItemSize(), getItemSize());
	}

	@Override
	public int getCount() {
		// Always one more than the list size, for the header. A null list leaves only the header.
		return videos != null ? videos.size() + 1 : 1;
	}

	public void setVideos(List<VideoInfo> videos) {
		this.videos = videos;
		notifyDataSetChanged();
	}

	public VideoInfo getVideo(int position) {
		// Takes a list index, not a grid position. An index of size or more gives null.
		return position < getCount() - 1 ? videos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Maps grid positions to list indexes: 0 stays 0 (header), 1 becomes 0, 5 becomes 4.
		if (position == 0) {
			return position;
		} else {
			return position - 1;
		}
	}

	public int getVideoIndex(int position) {
		return (int) getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemHolder holder = null;
		if (convertView == null) {
			holder = new GridItemHolder();
			convertView = inflater.inflate(R.layout.item_video_grid, null);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.tv_text);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.select);
			holder.thumbView = (ImageView) convertView
					.findViewById(R.id.img_video_thumb);
			// The thumbnail and the cell both get the computed square size. This happens only at
			// inflation, and recycled views keep it.
			ViewGroup.LayoutParams parms = holder.thumbView.getLayoutParams();
			parms.width = itemLayoutParams.width;
			parms.height = itemLayoutParams.height;
			holder.thumbView.setLayoutParams(parms);
			convertView.setLayoutParams(itemLayoutParams);

			convertView.setTag(holder);
		} else {
			holder = (GridItemHolder) convertView.getTag();
		}

		if (position == 0) {
			holder.titleText.setText(getHeaderText());
			holder.titleText.setVisibility(View.VISIBLE);
			holder.thumbView.setVisibility(View.GONE);
			holder.selectIcon.setVisibility(View.GONE);
		} else if (mediaType == 3) {
			holder.titleText.setVisibility(View.GONE);
			holder.thumbView.setVisibility(View.VISIBLE);
			// For videos, the file URI is passed through MediaImageDownloader.wrapVideo before
			// loading.
			String uri = MediaImageDownloader.wrapVideo(ImageDownloader.Scheme.FILE
					.wrap(getVideo(getVideoIndex(position)).filePath));
			imageLoader.displayImage(uri, holder.thumbView, displayOptions);
		} else if (mediaType == 1) {
			holder.titleText.setVisibility(View.GONE);
			holder.thumbView.setVisibility(View.VISIBLE);
			// The tick follows the item's select flag.
			holder.selectIcon.setVisibility(
					getVideo(getVideoIndex(position)).select ? View.VISIBLE : View.GONE);
			imageLoader.displayImage(
					ImageDownloader.Scheme.FILE.wrap(getVideo(getVideoIndex(position)).filePath),
					holder.thumbView,
					displayOptions);
		}
		return convertView;
	}

	public String getHeaderText() {
		// mediaType 1 gets the picture-shoot label. Any other type gets the video-shoot label.
		return mediaType == 1 ? context
				.getString(R.string.pic_shoot) : context
				.getString(R.string.video_shoot);
	}

	public class GridItemHolder {
		TextView titleText;
		public ImageView selectIcon;
		ImageView thumbView;

		GridItemHolder() {}
	}

	int getItemSize() {
		// The context must be an Activity, because the screen metrics come from its window
		// manager.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int horizontalSpacing = context.getResources().getDimensionPixelSize(
				R.dimen.grid_horizontal_spacing);
		// Two horizontal gaps are shared among three columns. A 1080 px screen with 12 px spacing
		// gives (1080 - 24) / 3 = 352 px.
		int width = (dm.widthPixels - horizontalSpacing * 2) / 3;
		return width;
	}

}
