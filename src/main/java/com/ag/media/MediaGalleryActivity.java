/*
 * Shows a list of VideoInfo items as swipeable pages and, depending on the source mode in the
 * intent, offers a share, send or confirm button, a delete button, or no controls. The static
 * launch methods pack the selection, mode and an optional start index or group ids into an intent,
 * which initViews reads back. With a positive group id or a non-empty private group id,
 * GroupMediaLoader runs through ThreadPoolHelper to query the group's media and find the start
 * index. Otherwise the passed list is used as is. Both paths post MSG_LAUNCH_MEDIA_PAGER, and the
 * handler builds the adapter on the main thread.
 */
package com.ag.media;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ag.server.kg.model.VideoInfo;
import com.ag.ui.tab1.Activity1First;
import com.ag.ui.tab3.CreateTopicActivity;
import com.ag.ui.widget.MyViewPagerForImageZoom;
import com.solsaro.app.parent.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.IntentUtils;
import unnamed.MediaPagerAdapter;
import unnamed.ThreadPoolHelper;
import unnamed.BaseActivity;
import unnamed.PageTracker;
import unnamed.MessageChatDao;

/**
 * The anonymous Handler is created along with the activity on the main thread, so messages sent
 * from GroupMediaLoader are handled there. The lint suppression covers its implicit hold on the
 * activity.
 */
@SuppressLint("HandlerLeak")
public class MediaGalleryActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private final static int MSG_LAUNCH_MEDIA_PAGER = 0x00;
	
	private MyViewPagerForImageZoom pager;
	private MediaPagerAdapter adapter;

	private ArrayList<VideoInfo> mediaList;
	/**
	 * Current page index, shared by several paths. It is read from the intent, may be replaced by
	 * GroupMediaLoader on its thread, and is then kept current by onPageSelected. The delete
	 * dialog removes the item at this index.
	 */
	private int position = 0;
	
	/**
	 * Mode from the Source extra, defaulting to 5. Modes 1, 2 and 3 show the send button with
	 * different labels, 9 shows delete, and any other value, including the default, hides all
	 * controls.
	 */
	private int source;

	// for detail
	private View controlsView;
	private TextView sendButton;
	private ImageView deleteButton;
	
	//for group
	private long groupId = -1;
	/**
	 * A groupId above 0 or a non-empty priGroupId makes initViews load media from MessageChatDao
	 * instead of showing the intent's list.
	 */
	private String priGroupId = "";

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LAUNCH_MEDIA_PAGER:
				// A null obj comes from a missing mediaData extra with no group rows to replace
				// it. It leaves the pager without an adapter.
				if(msg.obj != null) {
					List<VideoInfo> data = (List<VideoInfo>) msg.obj;
					adapter = new MediaPagerAdapter(getSupportFragmentManager(), data, source);
					pager.setAdapter(adapter);
					// position is set before this message is sent, and GroupMediaLoader may already
					// have moved it to the matching item.
					pager.setCurrentItem(position);
					pager.setOffscreenPageLimit(1);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meadia_gallery);
		initViews();
		
	}

	@TargetApi(12)
	private void initViews() {

		mediaList = (ArrayList<VideoInfo>) getIntent().getSerializableExtra("mediaData");
		// launch and launchForGroup add no position, so they open at index 0 unless
		// GroupMediaLoader finds a match.
		position = getIntent().getIntExtra("position", 0);
		source = getIntent().getIntExtra("Source", 5);
		
		groupId = getIntent().getLongExtra("GroupId", -1);
		// launchForGroup always puts this extra, even when it is null. getStringExtra then returns
		// null, which TextUtils.isEmpty counts as empty, so group loading then rests on groupId
		// alone.
		if (getIntent().hasExtra("PriGroup_id")) {
			priGroupId = getIntent().getStringExtra("PriGroup_id");
		}

		controlsView = findViewById(R.id.fullscreen_content_controls);
		findViewById(R.id.image_left_icon).setOnClickListener(this);
		sendButton = (TextView)findViewById(R.id.tv_send);
		deleteButton = (ImageView)findViewById(R.id.img_del);
		
		// 1: 分享, 2: 发送, 3: 确认, 9: 可删除
		if(source == 1) {
			sendButton.setOnClickListener(this);
			sendButton.setText(getSendButtonText());
			sendButton.setVisibility(View.VISIBLE);
		} else if(source == 2){
			sendButton.setOnClickListener(this);
			sendButton.setText(getSendButtonText());
			sendButton.setVisibility(View.VISIBLE);
		}else if(source == 3){
			sendButton.setOnClickListener(this);
			sendButton.setText(getSendButtonText());
			sendButton.setVisibility(View.VISIBLE);
		} else if(source == 9){
			deleteButton.setOnClickListener(this);
			deleteButton.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.GONE);
		} else {
			// Modes other than 1, 2, 3 and 9 hide the whole control bar as well as both buttons.
			controlsView.setVisibility(View.GONE);
			sendButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		}
		
		pager = (MyViewPagerForImageZoom)findViewById(R.id.pager);
		pager.setOnPageChangeListener(this);
		
		pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.z_image_detail_pager_margin));
		
		//启动线程加载本地图片数据
		if(groupId > 0 || !TextUtils.isEmpty(priGroupId)) {
			ThreadPoolHelper.execute(new GroupMediaLoader());
		} else {
			// Even the direct case goes through the handler, so the adapter is set after onCreate
			// returns, the same way as after a background load.
			Message msg = handler.obtainMessage();
			msg.what = MSG_LAUNCH_MEDIA_PAGER;
			msg.obj = mediaList;
			handler.sendMessage(msg);
		}
		
	}
	
	class GroupMediaLoader implements Runnable {

		@Override
		public void run() {
			List<VideoInfo> data = null;
			if(groupId > 0) {
				MessageChatDao dao = new MessageChatDao(MediaGalleryActivity.this);
				data = dao.queryVideosByGroupId(groupId);
			} else if(!TextUtils.isEmpty(priGroupId)) {
				MessageChatDao dao = new MessageChatDao(MediaGalleryActivity.this);
				data = dao.queryVideosByPriGroup(priGroupId);
			} else {
				return;
			}
			
			//find 1st
			for(int i=0; i<data.size(); i++) {
				// Looks for the row whose filePath equals that of the first passed item. The loop
				// does not break, so with several matches the last one wins. For example, rows
				// with paths a, b, c and a first passed path b set position to 1, while no match
				// leaves the intent's value.
				VideoInfo media = data.get(i);
				
				if(mediaList != null && mediaList.size()>0) {
					String path = mediaList.get(0).filePath;
					
					if(media.filePath.equals(path)) {
						position = i;
					}
				}
			}
			
			Message msg = handler.obtainMessage();
			msg.what = MSG_LAUNCH_MEDIA_PAGER;
			// If the query returns no rows, the passed list is shown instead.
			msg.obj = data.size() > 0 ? data : mediaList;
			handler.sendMessage(msg);
		}
		
	}
	
	private String getSendButtonText() {
		String text = getString(R.string.z_btn_confirm);
		if(source == 1) {
			text = getString(R.string.z_media_share);
		} else if(source == 2){
			text = getString(R.string.z_btn_send);
		}else if(source == 3){
			text = getString(R.string.z_btn_confirm);
		}
		// The count is the size of the passed list over a fixed 9. With two items and source 2,
		// the label is the send text followed by (2/9).
		text = text + "(" + getMediaCount() + "/" + 9 + ")";
		return text;
	}
	
	private int getMediaCount() {
		int count = 0;
		
		if(mediaList != null) {
			count = mediaList.size();
		}
		
		return count;
	}

	/**
	 * The cast means context must be an Activity. The caller gets request code 4368 back in
	 * onActivityResult.
	 */
	public static void launch(Context context, ArrayList<VideoInfo> selection, int source) {
		Intent intent = new Intent(context, MediaGalleryActivity.class);
		IntentUtils.prepareIntent(intent);
		
		intent.putExtra("Source", source);
		intent.putExtra("mediaData", selection);
		
		((Activity)context).startActivityForResult(intent, 4368);
	}
	
	/**
	 * This shares request code 4371 with launchFromFragment, so the calling fragment cannot tell
	 * the two apart by code.
	 */
	public static void launchForGroup(Fragment fragment, ArrayList<VideoInfo> selection, int source, long groupId, String priGroupId) {
		Intent intent = new Intent(fragment.getActivity(), MediaGalleryActivity.class);
		IntentUtils.prepareIntent(intent);
		
		intent.putExtra("GroupId", groupId);
		intent.putExtra("PriGroup_id", priGroupId);
		intent.putExtra("Source", source);
		intent.putExtra("mediaData", selection);
		
		fragment.startActivityForResult(intent, 4371);
	}
	
	public static void launchFromFragment(Fragment fragment, ArrayList<VideoInfo> selection, int position, int source) {
		Intent intent = new Intent(fragment.getActivity(), MediaGalleryActivity.class);
		IntentUtils.prepareIntent(intent);
		
		intent.putExtra("Source", source);
		intent.putExtra("mediaData", selection);
		intent.putExtra("position", position);
		
		fragment.startActivityForResult(intent, 4371);
	}
	
	public static void launchAt(Context context, ArrayList<VideoInfo> selection, int source, int position) {
		Intent intent = new Intent(context, MediaGalleryActivity.class);
		IntentUtils.prepareIntent(intent);
		
		intent.putExtra("Source", source);
		intent.putExtra("mediaData", selection);
		intent.putExtra("position", position);
		
		((Activity)context).startActivityForResult(intent, 4370);

	}

	/**
	 * 处理返回、发送/确认和删除按钮的点击
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.image_left_icon) {
			finish();
		}  else if(v.getId() == R.id.tv_send){
			submitSelection();
		} else if(v.getId() == R.id.img_del){
			showDeleteDialog();
		}
	}
	
	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setMessage(R.string.z_hint_del_picture);
		builder.setPositiveButton(R.string.z_btn_confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only mode 9 shows the delete button, and this check repeats that rule.
				if(source == 9){
					// position is the page currently shown, as tracked by onPageSelected; the
					// pager is told of the shorter list, which is handed on.
					mediaList.remove(position);
					adapter.notifyDataSetChanged();
					// No finish follows, so this screen stays open after handing on the shortened
					// list.
					CreateTopicActivity.launch(MediaGalleryActivity.this, mediaList);
				}
				
			} });
		builder.setNegativeButton(R.string.z_btn_cancel, null);
		builder.show();
	}

	/**
	 * 将已选择的媒体文件交给调用方
	 */
	public void submitSelection() {
		if(mediaList != null && mediaList.size() > 0) {
			// Mode 2 returns the list to the caller: it reuses the launching intent, adds
			// mediaType 1, and finishes with result code 4369.
			if(source == 2) {
				Intent intent = getIntent();
				intent.putExtra("mediaType", 1);
				intent.putExtra("mediaData", mediaList);
				IntentUtils.prepareIntent(intent);
				setResult(4369, intent);
				finish();
			} else if(source == 1) {
				// Modes 1 and 3 hand the list to another screen without finishing this one.
				Activity1First.startWithMedia(this, mediaList);
				return;
			}else if(source == 3){
				CreateTopicActivity.launch(this, mediaList);
			}
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		
		// Paired with PageTracker.begin in onResume, so each visible period is closed.
		PageTracker.end(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		PageTracker.begin(this);
	}



	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the shared position field in step with the page the user swipes to, which is the
		// index the delete dialog removes.
		this.position = position;
	}

	
}
