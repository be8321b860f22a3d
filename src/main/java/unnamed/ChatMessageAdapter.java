/*
 * Backs an AdapterView of chat messages, choosing one of eight row layouts from the message kind
 * (contentType 0 to 3) and whether the current user sent it. getView inflates or reuses a row,
 * caches its child views in a ViewHolder, then binds the time, avatar, send or download status and
 * the kind-specific content. Each bind attaches listeners that keep only the row position and
 * fetch the message again when fired: taps open the gallery, the video player or the voice player,
 * the fail icon retries sending or downloading, and a long press opens ChatAlertDialog. A
 * successful delete there removes the message from the list the caller passed in.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ag.media.MediaGalleryActivity;
import com.ag.media.VideoPlayerActivity;
import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.MessageChat;
import com.ag.server.kg.model.User;
import com.ag.server.kg.model.VideoInfo;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.solsaro.app.parent.R;
import com.solsaro.app.parent.services.MessageService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifImageView;

public class ChatMessageAdapter extends BaseAdapter {
	private Context context;
	private List<MessageChat> messages;
	private AvatarLoader avatarLoader;
	private MediaLoader mediaLoader;
	private EmojiLoader emojiLoader;
	private LayoutInflater inflater;
	private Fragment fragment;
	
	/**
	 * Read once in the constructor; used for the avatar on the user's own group messages.
	 */
	private Kid currentKid = null;
	/**
	 * Stays 0 with no session user; together with currentRoleType it decides which messages count
	 * as the user's own.
	 */
	private long currentUserId = 0;
	private long currentRoleType = 0;
	private User currentUser = null;
	private String dialogTitle = "";
	/**
	 * Passed unchanged to the gallery when a picture is tapped.
	 */
	private long galleryId = -1;
	private String galleryKey = "";
	

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	/**
	 * The user and kid are read from SessionCache once, so later session changes are not seen by
	 * this adapter.
	 */
	public ChatMessageAdapter(Fragment f,  List<MessageChat> messages) {
		this.fragment = f;
		this.context = f.getActivity();
		avatarLoader = new AvatarLoader(context);
		mediaLoader = new MediaLoader(context);
		this.inflater = LayoutInflater.from(context);
		currentUser = SessionCache.getCurrentUser(context);
		emojiLoader = new EmojiLoader(context);
		
		if(currentUser!=null){
			currentRoleType = currentUser.roleType;
			currentUserId = currentUser.id;
		}
		this.currentKid = SessionCache.getCurrentKid(context);
		
		// The caller's list is kept as given; removals after a delete change that same list.
		this.messages = messages;
	}


	public void setDialogTitle(String dialogTitle ){
		this.dialogTitle = dialogTitle;
		
	}
	
	public void setGalleryId(long galleryId) {
		this.galleryId = galleryId;
	}



	public void setGalleryKey(String galleryKey) {
		this.galleryKey = galleryKey;
	}



	@Override
	public int getCount() {
		// A null list counts as empty.
		return messages == null ? 0 : messages.size();
	}

	/**
	 * Returns null for a null list or an out-of-range position instead of throwing.
	 */
	public MessageChat getMessage(int position) {
		if (messages != null && position >= 0 && position < messages.size()) {
			return messages.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	/**
	 * The type is twice the content kind, plus 1 when someone else sent it; an audio message from
	 * another user gives 2*2+1 = 5. Other contentType values give -1.
	 */
	@Override
	public int getItemViewType(int position) {
		MessageChat message = messages.get(position);
		boolean isSelf = isSelfMessage(message);
		int type = -1;
		switch (message.contentType) {
		case 0: {
			type = isSelf ? 0 : 1;
		}
			break;
		case 1: {
			type = isSelf ? 2 : 3;
		}
			break;
		case 2: {
			type = isSelf ? 4 : 5;
		}
			break;
		case 3: {
			type = isSelf ? 6 : 7;
		}
			break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Eight types: four content kinds, each as sent or received.
		return 8;
	}

	/**
	 * Both the sender id and the role type must match; a null message is never the user's own.
	 */
	private boolean isSelfMessage(MessageChat msg) {
		if (msg != null && currentUserId == msg.senderId
				&& currentRoleType == msg.typeSender) {
			return true;
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		MessageChat message = getMessage(position);
		boolean isSelf = isSelfMessage(message);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is fixed when the row is first inflated; reuse is correct only because
			// getItemViewType hands back rows of the same kind and direction.
			convertView = createItemView(message.contentType, isSelf);
			holder.senderName = (TextView) convertView.findViewById(R.id.name);

			// 时间戳
			holder.time = (TextView) convertView.findViewById(R.id.time);
			// 头像
			holder.icon = (ImageView) convertView.findViewById(R.id.image);
			holder.contentLayout = convertView.findViewById(R.id.contentLayout); // 放置内容

			// 等待动画
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.loading_bar);
			// 失败标志
			holder.failIcon = convertView
					.findViewById(R.id.loading_fail);

			// 表情（聊天框）内容
			holder.gifView = (GifImageView) convertView
					.findViewById(R.id.gifContent);
			// 普通聊天内容文本
			holder.content = (TextView) convertView.findViewById(R.id.content);
			// 语音图标
			holder.voiceIcon = (ImageView) convertView
					.findViewById(R.id.imageRadio);
			// 语音长度
			holder.voiceLength = (TextView) convertView
					.findViewById(R.id.length);
			// 图片缩放框
			holder.picture = (ImageView) convertView.findViewById(R.id.imagePic);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A new listener is attached on each bind because a reused row can now show a different
		// position.
		holder.contentLayout.setOnLongClickListener(new ItemLongClickListener(
				position));

		bindTimeAndName(message, holder, position);
		bindAvatar(message, holder, position, isSelf);
		// 发送中， 发送失败
		bindSendStatus(message, holder, position, isSelf);

		switch (message.contentType) {
		case 0: {
			bindContent(message, holder, position);
		}
			break;
		case 1: {
			bindPicture(message, holder, position);
		}
			break;
		case 2: {
			bindRadio(message, holder, position);
		}
			break;
		case 3: {
			bindVideo(message, holder, position);
		}
			break;
		}
		return convertView;
	}

	private void bindTimeAndName(MessageChat msg, ViewHolder holder,
			int position) {
		// Hidden first so a reused row does not keep the previous message's timestamp.
		holder.time.setVisibility(View.GONE);
		String time = formatTime(position, msg.createTime);
		if (!TextUtils.isEmpty(time)) {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(time);
		}

		// Some layouts have no name view, hence the null check.
		if (holder.senderName != null && msg.senderName != null) {
			holder.senderName.setText(msg.senderName);
		}

	}

	private void bindAvatar(MessageChat msg, ViewHolder holder, int position,
			boolean isSelf) {
		// A sender id of -1 always gets the default avatar.
		if (msg.senderId == -1) {
			holder.icon.setImageResource(R.drawable.p_boy);
		} else if (isSelf) {
			// In a group chat the user's own messages show the current kid's avatar when a kid is
			// known, then the user's avatar, then the default.
			if(msg.group_id > 0 && this.currentKid!=null){//设置宝贝的头像
				avatarLoader.display(currentKid.avatar, holder.icon, currentKid.gender);
			} else if(currentUser != null){
				avatarLoader.display(currentUser.avatar, holder.icon, currentUser.gender);
			}else{
				holder.icon.setImageResource(R.drawable.p_boy);
			}
		} else {
			// Received group messages with typeSender 0 load the avatar by kidId; every other
			// received message loads it by sender id and role.
			if(msg.group_id > 0){
				if(msg.typeSender == 0){//小孩
					avatarLoader.displayKidAvatar(msg.kidId, 0, holder.icon,
							2);
				} else {
					avatarLoader.displaySenderAvatar(msg.senderId, msg.typeSender,
							holder.icon, 2);
				}
				
			} else {
				avatarLoader.displaySenderAvatar(msg.senderId, msg.typeSender,
						holder.icon, 2);
			}
			
		}
	}

	private void bindContent(final MessageChat msg, ViewHolder holder,
			int position) {
		bindText(holder, msg);
	}

	private void bindText(ViewHolder holder, MessageChat msg) {

		holder.content.setText(msg.content);
		holder.gifView.setVisibility(View.GONE);
		holder.content.setVisibility(View.VISIBLE);
	}

	/**
	 * Status 1 and 2 are own messages whose content is a local path, so it is shown as a file URI;
	 * any other status is loaded as a remote picture.
	 */
	private void bindPicture(MessageChat msg, ViewHolder holder, int position) {
		holder.contentLayout.setOnClickListener(new ImageClickListener(
				position));
		if (msg.status == 1) {
			mediaLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(msg.content), holder.picture);
		} else if (msg.status == 2) {
			mediaLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(msg.content), holder.picture);
		} else {// 接收来的图片
			mediaLoader.displayRemotePicture(msg.content, holder);
		}
	}

	/**
	 * Local videos use a file URI for the thumbnail; received ones are wrapped by
	 * MediaImageDownloader.wrapVideo.
	 */
	private void bindVideo(MessageChat msg, ViewHolder holder, int position) {
		holder.contentLayout.setOnClickListener(new VideoClickListener(position));
		if (msg.status == 1) {
			mediaLoader.displayVideoThumb(ImageDownloader.Scheme.FILE.wrap(msg.content), holder.picture);
		} else if (msg.status == 2) {
			mediaLoader.displayVideoThumb(ImageDownloader.Scheme.FILE.wrap(msg.content), holder.picture);
		} else {// 接收来的视频略缩图
			mediaLoader.displayVideoThumb(MediaImageDownloader.wrapVideo(msg.content), holder.picture);
		}
	}

	private void bindRadio(final MessageChat msg, ViewHolder holder,
			int position) {
		holder.contentLayout.setOnClickListener(new AudioClickListener(position,
				holder.voiceIcon));
		if (holder.voiceLength != null
				&& msg.contentType == 2) {
			// The length is shown with a trailing quote mark, so 12 appears as 12".
			holder.voiceLength.setText(String.valueOf(msg.length) + "\"");
		}
	}

	/**
	 * Rows are inflated with no parent; an unknown type falls back to the text layouts.
	 */
	private View createItemView(int messageType, boolean isSelf) {
		View view;
		switch (messageType) {
		case 0: {
			if (isSelf) {
				view = inflater.inflate(R.layout.z_chat_item_user, null);
			} else {
				view = inflater.inflate(R.layout.z_chat_item_others, null);
			}
		}
			break;
		case 1: {
			if (isSelf) {
				view = inflater.inflate(R.layout.z_chat_item_pic, null);
			} else {
				view = inflater.inflate(R.layout.z_chat_item_others_pic, null);
			}
		}
			break;
		case 2: {
			if (isSelf) {
				view = inflater.inflate(R.layout.z_chat_item_radio, null);
			} else {
				view = inflater.inflate(R.layout.z_chat_item_others_radio, null);
			}
		}
			break;
		case 3: {
			if (isSelf) {
				view = inflater.inflate(R.layout.z_chat_item_video, null);
			} else {
				view = inflater.inflate(R.layout.z_chat_item_others_video, null);
			}
		}
			break;
		default: {
			if (isSelf) {
				view = inflater.inflate(R.layout.z_chat_item_user, null);
			} else {
				view = inflater.inflate(R.layout.z_chat_item_others, null);
			}
		}
		}

		return view;
	}

	/**
	 * 格式化消息时间，不需要显示时返回 null
	 */
	private String formatTime(int position, long time) {
		String result = null;
		boolean needShow = true;
		if (position != 0 // 和上一条消息做比较
				&& (position <= 0 || position >= messages.size()
				|| messages.get(position - 1) == null
				|| time - messages.get(position - 1).createTime <= 4 * 60 * 1000)) { // 4分钟内的不显示
			needShow = false;
		}
		if (needShow) {
			SimpleDateFormat format = new SimpleDateFormat(
					context.getResources().getString(R.string.z_format_time_4),
					Locale.getDefault());
			result = format.format(time);
		}
		return result;
	}

	/**
	 * Received audio uses status 3 for downloading and 4 for failed; own messages use 1 for
	 * sending and 2 for failed. Every other case hides both indicators and clears the retry
	 * listener, so a reused row cannot retry another message.
	 */
	private void bindSendStatus(final MessageChat msg, ViewHolder holder,
			int position, boolean isSelf) {
		if (!isSelf) {
			if (msg.status == 3
					&& msg.contentType == 2) {
				holder.progress.setVisibility(View.VISIBLE);
				holder.failIcon.setVisibility(View.GONE);
				holder.failIcon.setOnClickListener(null);
			} else if (msg.status == 4
					&& msg.contentType == 2) {
				holder.progress.setVisibility(View.GONE);
				holder.failIcon.setVisibility(View.VISIBLE);
				holder.failIcon.setOnClickListener(new RetryClickListener(
						position, holder));
			} else {
				holder.progress.setVisibility(View.GONE);
				holder.failIcon.setVisibility(View.GONE);
				holder.failIcon.setOnClickListener(null);
			}
		} else {
			if (msg.status == 1) {
				holder.progress.setVisibility(View.VISIBLE);
				holder.failIcon.setVisibility(View.GONE);
				holder.failIcon.setOnClickListener(null);
			} else if (msg.status == 2) {
				holder.progress.setVisibility(View.GONE);
				holder.failIcon.setVisibility(View.VISIBLE);
				holder.failIcon.setOnClickListener(new RetryClickListener(
						position, holder));
			} else {
				holder.progress.setVisibility(View.GONE);
				holder.failIcon.setVisibility(View.GONE);
				holder.failIcon.setOnClickListener(null);
			}
		}

	}

	class RetryClickListener implements View.OnClickListener {
		private int position;
		private ViewHolder viewHolder;

		public RetryClickListener(int position, ViewHolder viewHolder) {
			this.position = position;
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			// The listener acts only on the fail icon.
			if (v.getId() == R.id.loading_fail) {
				MessageChat msg = getMessage(position);
				if (msg != null && viewHolder != null) {
					boolean isSelf = isSelfMessage(msg);
					if (isSelf) {
						// The status is set to sending before it is saved and the send service
						// starts, so the rebind shows the spinner right away.
						msg.status = 1;
						new MessageChatDao(context).updateUploadStatus(msg);
						MessageService.startServiceForSendMsg(context, msg);
						bindSendStatus(msg, viewHolder, position, isSelf);
					} else {
						// Of received messages only failed audio downloads can be retried; other
						// kinds do nothing.
						if (msg.contentType == 2) {// 语音信息的下载失败
							msg.status = 3;
							new MessageChatDao(context).updateUploadStatus(msg);
							MessageService.startServiceForDownloadAudio(
									context, msg);
							bindSendStatus(msg, viewHolder, position, isSelf);
						}

					}

				}
			}
		}
	}

	/**
	 * The icon is handed to VoicePlayer with the path in content.
	 */
	class AudioClickListener implements View.OnClickListener {
		private int position;
		private ImageView imageView;

		public AudioClickListener(int position, ImageView imageView) {
			this.position = position;
			this.imageView = imageView;
		}

		@Override
		public void onClick(View v) {
			MessageChat msg = getMessage(position);
			if (msg != null
					&& msg.contentType == 2
					&& !TextUtils.isEmpty(msg.content)) {
				// streamType becomes 0 only when the sender role equals the opposite client type
				// and the sender id is the current user's id; otherwise it stays 1.
				int streamType = 1;
				if (msg.typeSender == AppConfig
						.getOppositeClientType(context)
						&& msg.senderId == SessionCache.getCurrentUserId(context)) {
					streamType = 0;
				}
				VoicePlayer.getInstance().play(context, msg.content, imageView,
						streamType);
			}
		}
	}

	/**
	 * Opens the gallery on a one-item list built from this message's content.
	 */
	class ImageClickListener implements View.OnClickListener {
		private int position;

		public ImageClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			MessageChat msg = getMessage(position);
			if (msg != null) {
				ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
				list.add(new VideoInfo(msg.content));
				MediaGalleryActivity.launchForGroup(fragment, list, 7, galleryId, galleryKey);
			}
		}
	}

	/**
	 * Plays only video messages with a non-empty content.
	 */
	class VideoClickListener implements View.OnClickListener {
		private int position;

		public VideoClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			MessageChat msg = getMessage(position);
			if (msg != null
					&& msg.contentType == 3
					&& !TextUtils.isEmpty(msg.content)) {
				VideoPlayerActivity.launch(context, msg);
			}
		}
	}

	/**
	 * 标签长按事件触发
	 */
	class ItemLongClickListener implements View.OnLongClickListener {
		private int position;

		public ItemLongClickListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {
			// The message is held as final so the delete callback removes this exact object even
			// if positions have shifted.
			final MessageChat msg = getMessage(position);
			if (msg != null) {
				// This app id string is what both share paths register with the WX SDK.
				ChatAlertDialog dialog = new ChatAlertDialog(context, msg, "YOUR_WECHAT_APP_ID");
                dialog.setTitle(dialogTitle);
                dialog.setDeleteCallback(new ChatAlertDialog.DeleteCallback(){
                    @Override
                    public void onResult(boolean ok){
                        if (ok){
                            // The message is removed from the shared list by its server id
                            // (MessageChat.equals), and the list view is refreshed.
                            ChatMessageAdapter.this.messages.remove(msg);
                            ChatMessageAdapter.this.notifyDataSetChanged();

                        }
                    }
                });

                dialog.show();
			}
			// The long press is consumed, so its release does not also fire the bubble's click.
			return true;
		}
	}

}
