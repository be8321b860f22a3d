/*
 * Full-screen view of one image in a media pager. newInstance packs the media item and a source
 * code into the arguments, and onCreate reads them back. onActivityCreated starts the load once
 * the views exist. The loader's callbacks toggle the progress bar and attach a PhotoViewAttacher.
 * For sources 7 and 8 they also register tap-to-close and, after a successful load,
 * long-press-to-save.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ag.server.kg.model.VideoInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.solsaro.app.parent.R;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment implements View.OnLongClickListener, ImageLoadingListener, PhotoViewAttacher.OnPhotoTapListener, PhotoViewAttacher.OnViewTapListener {

	private VideoInfo videoInfo;
	private int source;

	private ImageView imageView;
	private PhotoImageLoader loader;
	private ProgressBar progressBar;


	public static ImageDetailFragment newInstance(VideoInfo videoInfo, int source) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		// Fragments must be rebuilt from arguments, so the data travels in the Bundle, not in
		// fields set by the factory.
		args.putSerializable("mediaData", videoInfo);
		args.putInt("Source", source);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoInfo = (VideoInfo) getArguments().getSerializable("mediaData");
		// Falls back to source 5 when the argument is missing. That value takes the default branch
		// in getImageUri.
		source = getArguments().getInt("Source", 5);
		loader = new PhotoImageLoader(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.z_fragment_image_detail, container, false);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		imageView = (ImageView) v.findViewById(R.id.imageView);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so imageView is already inflated. getImageUri(true) gives the
		// URI form that the loader understands.
		loader.load(getImageUri(true), imageView, this, source);
	}

	/**
	 * isDisplay true gives a URI to load for display. false gives a filesystem path for the save
	 * dialog. The result is an empty string when there is no media item.
	 */
	private String getImageUri(boolean isDisplay) {
		String imageUri = "";
		if (videoInfo != null) {
			switch (source) {
				case 7:
					if (videoInfo.status != 0) {
						// Source 7 with a non-zero status: the file path is used as it is, wrapped
						// in the file scheme for display.
						imageUri = isDisplay ? ImageDownloader.Scheme.FILE.wrap(videoInfo.filePath) : videoInfo.filePath;
					} else {
						// Source 7 with status 0: the raw filePath is shown directly, and the save
						// path is resolved under the private media directory.
						imageUri = isDisplay ? videoInfo.filePath : new File(CacheDirs.getPrivateMediaDir(getActivity()), videoInfo.filePath).getAbsolutePath();
					}
					break;
				case 8:
					// Source 8 saves relative to the public media directory and displays the raw
					// filePath.
					imageUri = isDisplay ? videoInfo.filePath : new File(CacheDirs.getPublicMediaDir(getActivity()), videoInfo.filePath).getAbsolutePath();
					break;
				default:
					imageUri = isDisplay ? ImageDownloader.Scheme.FILE.wrap(videoInfo.filePath) : videoInfo.filePath;
					break;
			}
		}
		return imageUri;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageView != null) {
			// Clears the drawable so the view no longer holds on to the decoded bitmap.
			imageView.setImageDrawable(null);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		new ImageSaveDialog(getActivity(), getImageUri(false), "YOUR_WX_APP_ID").show();
		// Returns false, so the long press is not marked as consumed.
		return false;
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		// Checks for a detached fragment, since taps can arrive after the activity has gone.
		if (getActivity() != null) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		if (getActivity() != null) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		progressBar.setVisibility(View.GONE);
		// The zoom attacher is attached only after a load finishes, whether it failed or
		// succeeded. On failure no long-click is registered, so there is nothing to save.
		PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
		if (7 == source || 8 == source) {
			attacher.setOnViewTapListener(this);
			attacher.setOnPhotoTapListener(this);
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// CENTER_INSIDE fits the loaded bitmap, while the failure branch uses CENTER for the
		// placeholder.
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		progressBar.setVisibility(View.GONE);
		PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
		if (7 == source || 8 == source) {
			attacher.setOnLongClickListener(this);
			attacher.setOnViewTapListener(this);
			attacher.setOnPhotoTapListener(this);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		progressBar.setVisibility(View.GONE);
	}
}
