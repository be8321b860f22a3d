/*
 * Lets the user write a topic with pictures, upload the picture files and then create the topic on
 * the server. mediaList holds the picked items from the "mediaData" extra and is shown in the grid
 * through PickedMediaAdapter. Grid taps open the picker or gallery, and new lists arriving through
 * onNewIntent or onActivityResult replace it. Releasing runs startUpload, which disables the
 * release button and uploads the file paths with QiniuUploader. When all files are uploaded,
 * releaseTopic sends the returned strings to CircleService.createTopic. Success opens the circle
 * tab and finishes; failures re-enable the button and show a retry dialog or an error toast.
 */
package com.ag.ui.tab3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.media.MediaGalleryActivity;
import com.ag.media.MediaGridActivity;
import com.ag.server.kg.model.VideoInfo;
import com.telterio.kg.MainActivity;
import com.solsaro.app.parent.R;

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.CircleService;
import unnamed.EmptyUploadListener;
import unnamed.IntentUtils;
import unnamed.LoadingDialogHelper;
import unnamed.PickedMediaAdapter;
import unnamed.QiniuUploader;
import unnamed.SessionCache;
import unnamed.ActivityTracker;
import unnamed.ToastUtil;

public class CreateTopicActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText topicEdit;
	private GridView videoGrid;
	private TextView releaseView; 
	private PickedMediaAdapter mediaAdapter;

	private ArrayList<VideoInfo> mediaList;
	/**
	 * Created once in initViews; its listener is replaced on every startUpload.
	 */
	private QiniuUploader uploader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews sets the layout and videoGrid, so it must run before setupAdapter binds the
		// grid.
		initViews();
		setupAdapter();
	}

	private void initViews() {
		// Without the "mediaData" extra the editor starts with no pictures, only the Add cell.
		mediaList = (ArrayList<VideoInfo>)getIntent().getSerializableExtra("mediaData");
		if (mediaList == null) {
			mediaList = new ArrayList<VideoInfo>();
		}
		
		if (mediaList != null) {
			setContentView(R.layout.activity_create_topic);

			findViewById(R.id.tv_cancel).setOnClickListener(this);
			releaseView = (TextView) findViewById(R.id.tv_release);
			releaseView.setOnClickListener(this);
			topicEdit = (EditText) findViewById(R.id.ed_topic);
			videoGrid = (GridView) findViewById(R.id.gridview_video);
			
			videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
					VideoInfo video = (VideoInfo) adapterView.getItemAtPosition(index);
					// The item whose filePath is "Add" opens the media picker with the current
					// list; any other item opens the gallery at the tapped index.
					if (video.filePath.equals("Add")) {
						MediaGridActivity.launchForResult(CreateTopicActivity.this, 1, 1, 3, mediaList);
					} else {
						MediaGalleryActivity.launchAt(CreateTopicActivity.this, mediaList, 9, index);
					}
				}
			});
			
			uploader = new QiniuUploader(this);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The list from the new Intent replaces the current one and the grid is rebound to show
		// it.
		mediaList = (ArrayList<VideoInfo>)intent.getSerializableExtra("mediaData");
		mediaAdapter.setVideos(mediaList);
		videoGrid.setAdapter(mediaAdapter);
	}

	/**
	 * Joins the uploaded strings with commas, e.g. ["a","b","c"] gives "a,b,c", one item gives "a"
	 * and none gives "". The callback dismisses the loading dialog from onUploadStarted and
	 * re-enables release whatever the outcome.
	 */
	private void releaseTopic(String[] urls) {
		String params = "";
		for (int i = 0; i < urls.length; i++) {
			params += urls[i];
			if(i != urls.length - 1) {
				params += ",";
			}
		}
		
		long userId = SessionCache.getCurrentUserId(this);
		String title = topicEdit.getText().toString().trim();
		
		CircleService.createTopic(this, userId, title, params, 
				new ZBaseService.ICallBack<String>() {
					@Override
					public void onRequestDone(ZResult<String> result) {
						LoadingDialogHelper.dismissLoading();
						releaseView.setEnabled(true);
						// Only result code 0 counts as success.
						if (result.resultCode == 0) {
							ToastUtil.showToastRes(CreateTopicActivity.this, R.string.z_toast_release_success);
							MainActivity.startWithCircleTab(CreateTopicActivity.this);
							finish();
						} else {
							showErrorToast(result);
						}
					}
		});
	}

	private void setupAdapter() {
		mediaAdapter = new PickedMediaAdapter(this);
		mediaAdapter.setVideos(mediaList);
		videoGrid.setAdapter(mediaAdapter);
	}

	/**
	 * A null result and any other code without a server message both fall back to the generic
	 * error text.
	 */
	private void showErrorToast(ZResult<?> result) {
		if (result == null) {
			ToastUtil.showToastRes(this, R.string.z_toast_error_ununited);
		} else {
			// Code 2 shows the timeout message and code 4 the no-network message.
			switch (result.resultCode) {
			case 2:
				ToastUtil.showTimeoutError(this);
				break;

			case 4:
				ToastUtil.showNoNetError(this);
				break;

			default:
				if (!TextUtils.isEmpty(result.resultMessage)) {
					ToastUtil.showToastText(this, result.resultMessage);
				} else {
					ToastUtil.showToastRes(this, R.string.z_toast_error_ununited);
				}
				break;
			}
		}
	}

	public void startUpload() {

		// An empty list re-enables release, since the button may have been disabled by a previous
		// attempt, and uploads nothing.
		if (mediaList == null || mediaList.size() == 0) {
			releaseView.setEnabled(true);
			ToastUtil.showToastText(this, "请添加图片！");
			return;
		}
		
		// path has one slot per list item; items with an empty filePath leave null, e.g. "x.jpg"
		// and "" give ["x.jpg", null].
		String[] path = new String[mediaList.size()];
		for (int i = 0; i < ( mediaList.size()); i++) {
			if(!TextUtils.isEmpty(mediaList.get(i).filePath))
				path[i] = mediaList.get(i).filePath;
			
		}
		
		uploader.setUploadListener(new EmptyUploadListener() {
			@Override
			public void onUploadStarted() {
				LoadingDialogHelper.showLoading(CreateTopicActivity.this);
			}
			
			@Override
			public void onAllUploaded(String[] result) {
				// The loading dialog stays up here until the createTopic callback dismisses it.
				releaseTopic(result);
			}
			
			@Override
			public void onUploadFailed(String[] result) {
				LoadingDialogHelper.dismissLoading();
				releaseView.setEnabled(true);
				showRetryDialog();
			}
		});
		// Disabled before the upload so another tap cannot start a second upload; it is enabled
		// again on empty input, upload failure or the server reply.
		releaseView.setEnabled(false);
		uploader.uploadFiles(path);
	}

	public void showRetryDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.z_hint_upload_fail);
		builder.setPositiveButton(R.string.z_btn_retry, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Retrying runs startUpload again with the current list, so every file is uploaded
				// again.
				startUpload();
			}
		});
		builder.setNegativeButton(R.string.z_btn_cancel, null);
		builder.show();
	}
	
	/**
	 * The context is cast to Activity, so it must be one to start this screen for a result.
	 */
	public static void launch(Context context, ArrayList<VideoInfo> mediaData) {
		Intent i = new Intent(context, CreateTopicActivity.class);
		i.putExtra("mediaData", mediaData);
		IntentUtils.prepareIntent(i);
		((Activity) context).startActivityForResult(i, 4370);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			onBackPressed();
			break;

		case R.id.tv_release:
			startUpload();
			break;
		}
	}

	/**
	 * Back never closes the editor directly; it asks first, and only Confirm finishes.
	 */
	@Override
	public void onBackPressed() {
		showCancelDialog();
	}

	private void showCancelDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.z_hint_cancel_edit);
		builder.setPositiveButton(R.string.z_btn_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setNegativeButton(R.string.z_btn_cancel, null);
		builder.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4368) {
			// Only a successful result carrying "mediaData" replaces the list; cancelled or empty
			// results keep the current pictures.
			if (resultCode == RESULT_OK && data != null && data.hasExtra("mediaData")) {
				mediaList = (ArrayList<VideoInfo>)data.getSerializableExtra("mediaData");
				mediaAdapter.setVideos(mediaList);
				videoGrid.setAdapter(mediaAdapter);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ActivityTracker.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.onResume(this);
	}
}
