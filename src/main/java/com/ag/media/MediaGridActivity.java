/*
 * Lists the device's pictures or videos in a grid, lets the user pick up to MAX_SELECTION of them
 * and hands the picks on. onCreate reads the media type, source and any earlier picks from the
 * intent, then loadMedia queries the media store, marks already-picked items and shows the "all"
 * folder. The folder popup, opened from the title, filters the grid by parent directory. Taps
 * toggle items in selection, and cell 0 starts the camera; a taken item is added and confirm runs
 * at once.
 */
package com.ag.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ag.server.kg.model.VideoInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsaro.app.parent.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.CacheDirs;
import unnamed.MediaFolderAdapter;
import unnamed.VideoGridAdapter;
import unnamed.VideoQuery;

/**
 * The media picker: the phone's pictures (mediaType 1) or videos (3) in a grid, folder by folder,
 * with a first cell that takes a new one. Up to 9 are picked. Pictures then go to
 * MediaGalleryActivity with the caller's source (1 share, 2 send, 3 topic); videos, and a
 * gallery's send result, come back as result 4369 with "mediaType" and "mediaData".
 */
public class MediaGridActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Upper bound on selection.size(), checked on every add and shown in the confirm button.
	 */
	private static final int MAX_SELECTION = 9;
	private static final int REQUEST_GALLERY = 4368;
	private static final int REQUEST_TAKE_PICTURE = 4372;
	private static final int REQUEST_TAKE_VIDEO = 4373;
	/**
	 * Result code of a finished pick; also the request code used by startForResult.
	 */
	private static final int RESULT_MEDIA = 4369;

	private int mediaType;
	private int source;
	/**
	 * Every item of the current type; a folder view is a filtered copy of it. It stays an empty
	 * list if the query throws.
	 */
	private List<VideoInfo> allMedia = new ArrayList<VideoInfo>();
	/**
	 * The picks in tap order, matched by filePath rather than object identity, so an item from the
	 * intent and the same file from the query count as one pick.
	 */
	private ArrayList<VideoInfo> selection = new ArrayList<VideoInfo>();
	private VideoGridAdapter gridAdapter;
	private MediaFolderAdapter folderAdapter;
	private TextView titleView;
	private Button confirmButton;
	private PopupWindow folderWindow;
	/**
	 * Target file of the last picture capture, read back in onActivityResult.
	 */
	private File pictureFile;

	public static void launch(Fragment fragment, int mode, int mediaType, int source) {
		fragment.startActivity(buildIntent(fragment.getActivity(), mediaType, source));
	}

	public static void launchForResult(Fragment fragment, int mode, int mediaType, int source) {
		fragment.startActivityForResult(buildIntent(fragment.getActivity(), mediaType, source), 4371);
	}

	/** Continues a selection: the given media start out picked, and count towards the 9. */
	public static void launchForResult(Activity activity, int mode, int mediaType, int source,
			ArrayList<VideoInfo> selection) {
		Intent intent = buildIntent(activity, mediaType, source);
		// The list rides as a Serializable extra and is copied into selection in onCreate.
		intent.putExtra("mediaData", selection);
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	public static void startForResult(Fragment fragment, int mode, int mediaType, int source) {
		fragment.startActivityForResult(buildIntent(fragment.getActivity(), mediaType, source), RESULT_MEDIA);
	}

	private static Intent buildIntent(Activity activity, int mediaType, int source) {
		Intent intent = new Intent(activity, MediaGridActivity.class);
		intent.putExtra("mediaType", mediaType);
		intent.putExtra("Source", source);
		return intent;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without extras, this defaults to pictures (1) and source 1.
		mediaType = getIntent().getIntExtra("mediaType", 1);
		source = getIntent().getIntExtra("Source", 1);
		// Earlier picks are restored before loadMedia, so their grid items come up marked.
		if (getIntent().hasExtra("mediaData")) {
			for (VideoInfo info : (List<VideoInfo>) getIntent().getSerializableExtra("mediaData")) {
				selection.add(info);
			}
		}
		setContentView(R.layout.activity_media_grid);
		initViews();
		loadMedia();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setOnClickListener(this);
		findViewById(R.id.image_left).setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.btn_right);
		confirmButton.setOnClickListener(this);
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridAdapter = new VideoGridAdapter(this, mediaType, ImageLoader.getInstance());
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);

		folderAdapter = new MediaFolderAdapter(this, mediaType);
		ListView folderList = (ListView) getLayoutInflater().inflate(R.layout.popwindow_media_folder, null);
		folderList.setAdapter(folderAdapter);
		folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				folderWindow.dismiss();
				showFolder(position);
			}
		});
		// Full width and half the screen tall, and focusable so it takes input while shown.
		folderWindow = new PopupWindow(folderList, ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDisplayMetrics().heightPixels / 2, true);
		folderWindow.setOutsideTouchable(true);
		folderWindow.setBackgroundDrawable(getResources().getDrawable(R.color.z_bg_dialog_menu));
	}

	/** The device's media; the folder list starts with the "all" entry. */
	private void loadMedia() {
		List<VideoInfo> folders = new ArrayList<VideoInfo>();
		try {
			// Type 3 queries videos; any other value queries pictures.
			allMedia = mediaType == 3 ? VideoQuery.queryVideos(getContentResolver())
					: VideoQuery.queryImages(getContentResolver());
			if (!allMedia.isEmpty()) {
				// The first item serves as the "all" entry, so folder position 0 means the whole
				// list, and the query's folders follow from position 1.
				folders.add(allMedia.get(0));
				List<VideoInfo> found = VideoQuery.queryMediaByType(getContentResolver(), mediaType);
				if (found != null) {
					folders.addAll(found);
				}
			}
		} catch (RuntimeException e) {
			// No media provider answers (no storage): the grid keeps only the camera cell.
			e.printStackTrace();
		}
		// Marks items already picked, so the grid shows them checked.
		for (VideoInfo info : allMedia) {
			info.select = indexOf(info.filePath) >= 0;
		}
		folderAdapter.setItems(folders);
		showFolder(0);
	}

	private void showFolder(int position) {
		folderAdapter.setSelectedPosition(position);
		VideoInfo folder = folderAdapter.getItemAt(position);
		// Position 0, or a folder entry without a path, shows every item under the type's generic
		// title.
		if (position == 0 || folder == null || folder.filePath == null) {
			gridAdapter.setVideos(allMedia);
			titleView.setText(MediaFolderAdapter.getFolderTitle(mediaType, this));
		} else {
			// Folders match by parent directory: for /sdcard/DCIM/Camera/a.jpg, the grid shows
			// every item in /sdcard/DCIM/Camera and the title becomes "Camera".
			String dir = new File(folder.filePath).getParent();
			List<VideoInfo> inFolder = new ArrayList<VideoInfo>();
			for (VideoInfo info : allMedia) {
				if (info.filePath != null && dir != null && dir.equals(new File(info.filePath).getParent())) {
					inFolder.add(info);
				}
			}
			gridAdapter.setVideos(inFolder);
			titleView.setText(new File(dir).getName());
		}
		updateConfirmButton();
	}

	private void updateConfirmButton() {
		// With 3 picks, the label reads as the confirm text followed by (3/9).
		confirmButton.setText(getString(R.string.z_btn_confirm) + "(" + selection.size() + "/" + MAX_SELECTION + ")");
	}

	/**
	 * Linear search by path that returns -1 when the path is not picked; a pick with a null
	 * filePath never matches.
	 */
	private int indexOf(String filePath) {
		for (int i = 0; i < selection.size(); i++) {
			if (selection.get(i).filePath != null && selection.get(i).filePath.equals(filePath)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Cell 0 is the camera cell; other positions map through the adapter to a media index.
		if (position == 0) {
			takeNew();
			return;
		}
		VideoInfo info = gridAdapter.getVideo(gridAdapter.getVideoIndex(position));
		int index = indexOf(info.filePath);
		// Tapping a picked item unpicks it, and a new tap is ignored once 9 are held.
		if (index >= 0) {
			selection.remove(index);
			info.select = false;
		} else if (selection.size() < MAX_SELECTION) {
			selection.add(info);
			info.select = true;
		}
		gridAdapter.notifyDataSetChanged();
		updateConfirmButton();
	}

	private void takeNew() {
		// A video comes back from the camera app as a content URI; a picture is written to a
		// time-named file in the image cache directory.
		if (mediaType == 3) {
			startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_TAKE_VIDEO);
		} else {
			pictureFile = new File(CacheDirs.getImageDir(this), "IMG_" + System.currentTimeMillis() + ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
			startActivityForResult(intent, REQUEST_TAKE_PICTURE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.image_left) {
			finish();
		} else if (v.getId() == R.id.title) {
			// The popup is offered only when there is more than the "all" entry.
			if (folderAdapter.getCount() > 1) {
				folderWindow.showAsDropDown((View) v.getParent());
			}
		} else if (v.getId() == R.id.btn_right) {
			confirm();
		}
	}

	private void confirm() {
		// With nothing picked, the button does nothing.
		if (selection.isEmpty()) {
			return;
		}
		if (mediaType == 3) {
			Intent data = new Intent();
			data.putExtra("mediaType", 3);
			data.putExtra("mediaData", selection);
			setResult(RESULT_MEDIA, data);
			finish();
		} else {
			// Pictures are not returned here; a RESULT_MEDIA reply under REQUEST_GALLERY is
			// relayed in onActivityResult.
			MediaGalleryActivity.launch(this, selection, source);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the reply data unchanged to this activity's caller and closes.
		if (requestCode == REQUEST_GALLERY && resultCode == RESULT_MEDIA) {
			setResult(RESULT_MEDIA, data);
			finish();
		} else if (requestCode == REQUEST_TAKE_PICTURE && resultCode == RESULT_OK && pictureFile.isFile()) {
			addTaken(pictureFile.getAbsolutePath());
		} else if (requestCode == REQUEST_TAKE_VIDEO && resultCode == RESULT_OK && data != null) {
			// The video's content URI is resolved to a path; a null path is skipped in addTaken.
			addTaken(VideoQuery.getFilePath(getContentResolver(), data.getData()));
		}
	}

	/** A picture or video just taken is picked and sent on at once. */
	private void addTaken(String filePath) {
		// A null path, a duplicate or a full selection is not added, but confirm still runs with
		// the current picks.
		if (filePath != null && indexOf(filePath) < 0 && selection.size() < MAX_SELECTION) {
			selection.add(new VideoInfo(filePath));
		}
		confirm();
	}
}
