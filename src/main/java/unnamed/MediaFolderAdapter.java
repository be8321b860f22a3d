/*
 * Backs the folder picker for media browsing. Each row shows a folder name, a preview of one file
 * and a tick on the selected row. Row 0 is labelled as "all pictures" or "all videos" from
 * mediaType. Other rows use the name of the directory that holds the item's file. setItems and
 * setSelectedPosition both call notifyDataSetChanged, so the list redraws after either change.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ag.server.kg.model.VideoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.solsaro.app.parent.R;

import java.io.File;
import java.util.List;

public class MediaFolderAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	private List<VideoInfo> items;
	private int mediaType;

	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

	/**
	 * Starts at 0, the "all" row.
	 */
	private int selectedPosition = 0;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public MediaFolderAdapter(Context context, int mediaType) {
		this.context = context;
		this.mediaType = mediaType;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// The video drawable is shown while loading, for an empty URI and on failure. Caching is
		// off.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.video)
				.showImageForEmptyUri(R.drawable.video)
				.showImageOnFail(R.drawable.video)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(false).cacheOnDisk(false).build();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items != null ? items.size() : 0;
	}

	public void setItems(List<VideoInfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public VideoInfo getItemAt(int position) {
		// Positions at or past the end give null.
		return position < getCount() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MediaViewHolder holder = null;
		if (convertView == null) {
			holder = new MediaViewHolder();
			convertView = inflater.inflate(R.layout.item_media_file, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_fileName);
			holder.previewImage = (ImageView) convertView
					.findViewById(R.id.img_preview);
			holder.selectIcon = (ImageView) convertView
					.findViewById(R.id.select);
			convertView.setTag(holder);
		} else {
			holder = (MediaViewHolder) convertView.getTag();
		}

		VideoInfo video = getItemAt(position);
		// Rows whose item is null or has an empty path are not rebound, so a recycled view keeps
		// its earlier content.
		if (video != null && !TextUtils.isEmpty(video.filePath)) {
			if (position == 0) {
				// Row 0 always shows the "all" title, whatever file it holds.
				holder.nameText.setText(getFolderTitle(mediaType, context));
			} else {
				File fileFrom = new File(video.filePath);
				File dirFile = fileFrom.getParentFile();
				// The label is the parent directory name: "/sdcard/DCIM/Camera/a.jpg" gives
				// "Camera".
				holder.nameText.setText(dirFile.getName());
			}

			// Visibility is set both ways, so a recycled row does not keep a tick from another
			// position.
			if (position == selectedPosition) {
				holder.selectIcon.setVisibility(View.VISIBLE);
			} else {
				holder.selectIcon.setVisibility(View.GONE);
			}
			// The row's own file serves as the folder preview, loaded through the file scheme.
			imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(video.filePath),
					holder.previewImage, displayOptions);
		}
		return convertView;
	}

	public static String getFolderTitle(int mediaType, Context ct) {
		// mediaType 1 means pictures. Every other value gets the video title.
		return mediaType == 1 ? ct
				.getString(R.string.z_meadia_grid_all_pic) : ct
				.getString(R.string.z_meadia_grid_all_video);
	}

	class MediaViewHolder {
		TextView nameText;
		ImageView previewImage;
		ImageView selectIcon;
	}
}
