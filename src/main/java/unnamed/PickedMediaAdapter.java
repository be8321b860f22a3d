/*
 * Backs a three-column grid of picked media, with an extra "Add" cell after the items while fewer
 * than nine are picked. getCount sizes the grid from the list given to setVideos. getVideo maps a
 * position either to a real item or to a new VideoInfo whose path is "Add". getView draws that
 * cell as the add icon, or loads its file path as a local image. Each cell is made square from the
 * parent's measured width.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ag.server.kg.model.VideoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.solsaro.app.parent.R;

import java.util.List;

/**
 * The media picked for a new topic, in a grid ending with an "Add" cell while fewer than 9 are
 * picked.
 */
public class PickedMediaAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;
	private List<VideoInfo> videos;

	public PickedMediaAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// The pic drawable is shown while loading, for an empty URI and on failure. Bitmaps are
		// RGB_565, cached in memory and downsampled by powers of two.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic)
				.showImageForEmptyUri(R.drawable.pic)
				.showImageOnFail(R.drawable.pic)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	}

	@Override
	public int getCount() {
			// A null list gives one cell, the Add cell alone. Four videos give 5 cells, and 9 or
			// more give exactly 9 cells with no Add cell.
			return videos != null ? videos.size() < 9 ? videos.size() + 1
					: videos.size() : 1;
	}

	/**
	 * Keeps the caller's list reference and redraws the grid.
	 */
	public void setVideos(List<VideoInfo> videos) {
		this.videos = videos;
		notifyDataSetChanged();
	}

	public VideoInfo getVideo(int position) {

	    // Positions before the last cell map to videos. The last cell is the Add placeholder,
	    // except with 9 videos, where position 8 is the ninth video. For example, with 4 videos
	    // position 4 returns Add. With a null list, position 0 returns Add without touching the
	    // list.
	    return position < getCount() - 1 ? videos.get(position) : (position == 8 && videos.size() == 9) ? videos.get(position) : new VideoInfo("Add");

	}

	@Override
	public Object getItem(int position) {
		return getVideo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_picture_grid, null);
			holder.thumb = (ImageView) convertView
					.findViewById(R.id.img_video_thumb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VideoInfo video = getVideo(position);
		ViewGroup.LayoutParams params = holder.thumb
				.getLayoutParams();
		// Width and height get the same computed size, so every cell is square.
		params.width = computeItemSize(parent);
		params.height = computeItemSize(parent);
		holder.thumb.setLayoutParams(params);

		// The "Add" marker path selects the add icon; any other path is wrapped as a file URI for
		// the image loader.
		if (video.filePath != null && video.filePath.equals("Add")) {
		    holder.thumb.setImageResource(R.drawable.ic_fricends_add);
		} else {
		    imageLoader.displayImage(
		            ImageDownloader.Scheme.FILE.wrap(video.filePath), holder.thumb,
		            options);
		}


		return convertView;
	}

	/**
	 * 按三列计算每个格子的边长
	 */
	public int computeItemSize(ViewGroup parent) {
		// Two spacings between the three columns are taken off the measured width, and integer
		// division drops any remainder. For example, width 1080 and spacing 12 give (1080 - 24) /
		// 3 = 352.
		final int dimensionPixelSize = context.getResources()
				.getDimensionPixelSize(R.dimen.grid_horizontal_spacing);
		int computedItemSize = (parent.getMeasuredWidth() - (dimensionPixelSize * 2)) / 3;
		return computedItemSize;
	}

	class ViewHolder {
		ImageView thumb;
	}

}
