/*
 * Shows one chat conversation, loads its stored history and sends text, emoji, voice, image and
 * video messages. The conversation is a group chat keyed by groupId (type 1), a chat with the
 * leader entry (type 2), or a private chat keyed by prigroupId (any other type). initViews reads
 * the session user and arguments, registers the broadcast receiver and wires the input views, then
 * initChatByType resolves the receiver list and private-group id and calls setContent, which posts
 * the first page of stored messages to messageHandler. All paths share the messages list behind
 * the adapter, ordered oldest first: sends append through the handler, broadcasts append arrivals
 * or patch send status, and scrolling to the top prepends older pages.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ag.media.MediaGridActivity;
import com.ag.server.kg.model.Emoji;
import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.LatelyChat;
import com.ag.server.kg.model.MessageChat;
import com.ag.server.kg.model.User;
import com.ag.server.kg.model.VideoInfo;
import com.ag.ui.user.ActivityUser2;
import com.ag.ui.widget.VoiceTalkButton;
import com.google.gson.reflect.TypeToken;
import com.ibm.msg.android.service.Notify;
import com.solsaro.app.parent.R;
import com.solsaro.app.parent.services.MessageService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.ag.ui.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * Implements OnItemClickListener only for the emoji pager, whose clicks switchInputMode routes
 * back here.
 */
public class ChatRoomFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	private ListView listView;
	private EditText inputEditText;// 输入文本框
	private ImageView voiceModeIcon;// 声音消息
	private ImageView keyboardModeIcon;// 键盘消息
	private ImageView moreModeIcon;// 更多消息
	private ImageView emojiIcon;//表情
	private Button sendButton;// 发送
	private VoiceTalkButton voiceTalkButton;// 按住说话
	private View moreLayout;
	private View editLayout;
	private View emojiLayout;
	private User currentUser;
	private ProgressBar loadMoreProgress;
	
	private ViewFlow viewFlow;
	private CircleFlowIndicator flowIndicator;

	private ChatMessageAdapter adapter;
	
	/**
	 * Stays -1 until initViews reads the session user; it is the sender id and part of generated
	 * private-group ids.
	 */
	private long userId=-1;
	/**
	 * A value above 0 marks a group conversation; broadcasts for other groups are ignored by
	 * comparing against it.
	 */
	private long groupId = -1;
	/**
	 * Null until it comes from the arguments or initChatByType finds or creates it; it is the
	 * private conversation's key in storage, counters and broadcasts.
	 */
	private String prigroupId=null;
	private int chatType = 0;
	private long friendId = -1;
	private int friendType = 0;
	/**
	 * Holds a JSON-style list of [id, type] pairs such as "[[7,0],[9,0]]";
	 * updateTitleByMemberCount counts its entries and every sent message copies it.
	 */
	private String receiverIds = "";
	private String groupName = "";
	/**
	 * Each path is sent as an image message (content type 1) once the conversation is set up.
	 */
	private String[] sharedImagePaths=null;
	/**
	 * Ordered oldest first, because older pages are inserted before index 0; the adapter renders
	 * this same list object, so it is changed in place and never replaced.
	 */
	private List<MessageChat> messages = new ArrayList<>();
	
	/**
	 * Handles the two actions registered in registerChatReceiver and acts only on messages whose
	 * group id or private-group id matches this room. Arrivals are appended; send results patch
	 * the already shown copy.
	 */
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BroadcastActions.msgArrivedCurrentAction)) {//接收到新消息
				MessageChat msg = (MessageChat) intent.getSerializableExtra("messageChat");
				if (msg.group_id > 0 && msg.group_id == groupId) {
					// Builds the same "msg_groups_" key that initChatByType clears with
					// MessageCounter.removeCount.
					String key = "msg_groups_"+msg.group_id;
					appendMessage(msg, key);
				} else if (!TextUtils.isEmpty(msg.prigroup_id)&&msg.prigroup_id.equals(prigroupId)) {
					String key = "msg_groups_"+msg.prigroup_id;
					appendMessage(msg, key);
				}
			} else if (intent.getAction().equals(BroadcastActions.sendMsgResultAction)) {
				MessageChat msg = (MessageChat) intent.getSerializableExtra("messageChat");
				if (msg.group_id > 0 && msg.group_id == groupId) {
					updateMessageStatus(msg);
				} else if (!TextUtils.isEmpty(msg.prigroup_id)&&msg.prigroup_id.equals(prigroupId)) {
					updateMessageStatus(msg);
				}
			}
		}
	};
	
	/**
	 * 注册聊天处理的广播接收器
	 */
	private void registerChatReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastActions.msgArrivedCurrentAction);
		intentFilter.addAction(BroadcastActions.sendMsgResultAction);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(messageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(messageReceiver, intentFilter);
		}

		Notify.cancelChatAll(getActivity());
	}
	
	/**
	 * Called from onDestroy; the null check covers the early return in initViews, where the
	 * receiver was never registered.
	 */
	private void unregisterChatReceiver() {
		if (messageReceiver != null) {
			getActivity().unregisterReceiver(messageReceiver);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				List<MessageChat> newMessages = (List<MessageChat>) msg.obj;
				if (newMessages != null && newMessages.size() >= 0) {
					messages.clear();
					messages.addAll(newMessages);
				}
				// The adapter is created only while attached to an activity, and it is reset on
				// the list each time so the gallery key, gallery id and dialog title track the
				// current conversation.
				if (adapter==null&&getActivity()!=null) {
					adapter = new ChatMessageAdapter(ChatRoomFragment.this, messages);
				}
				if (adapter!=null) {
					adapter.setGalleryKey(prigroupId);
					adapter.setGalleryId(groupId);
					adapter.setDialogTitle(groupName);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					listView.setSelection(listView.getCount()-1);
				}
				break;
			case 2:
				// Relies on the what-1 message, queued earlier by setContent, having created
				// adapter; the handler runs messages in the order they were sent.
				MessageChat message = (MessageChat) msg.obj;
				messages.add(message);
				adapter.notifyDataSetChanged();
				listView.requestFocusFromTouch();
				listView.setSelection(listView.getCount() - 1);
				// After a text send, focus goes back to the input so typing can continue; other
				// content types leave focus on the list.
				if (message.contentType == 0) {
					inputEditText.setFocusable(true);
					inputEditText.setFocusableInTouchMode(true);
					inputEditText.requestFocus();
				}
				break;
			}
		}
	};
	
	
	@Override
	public int getLayoutId() {
		return R.layout.z_chat_fragment_room;
	}

	@Override
	public void initViews(View view) {
		currentUser = SessionCache.getCurrentUser(getActivity());
		if (currentUser == null) {
			// Never registered, so onDestroy has nothing to unregister.
			messageReceiver = null;
			getActivity().finish();
			return;
		}
		userId = currentUser.id;
		registerChatReceiver();
		setTitle("聊天");
		// The right image opens the member screen through onContentClick's image_right case.
		setRightImage(R.drawable.nav_addfir).setOnClickListener(this);
		loadArguments();
		inputEditText = (EditText) view.findViewById(R.id.editMessage);
		keyboardModeIcon = (ImageView) view.findViewById(R.id.btn_mode_keyboard);
		moreModeIcon = (ImageView) view.findViewById(R.id.btn_mode_more);
		sendButton = (Button) view.findViewById(R.id.btn_mode_send);
		voiceModeIcon = (ImageView) view.findViewById(R.id.btn_mode_voice);
		voiceTalkButton = (VoiceTalkButton) view.findViewById(R.id.btn_hold_to_talk);
		moreLayout = view.findViewById(R.id.layout_more);
		editLayout = view.findViewById(R.id.layout_edit);
		loadMoreProgress = (ProgressBar) view.findViewById(R.id.loadmore);
		emojiLayout = view.findViewById(R.id.layout_emoji);
		emojiIcon = (ImageView) view.findViewById(R.id.emoji_img);
		viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
		flowIndicator = (CircleFlowIndicator) view.findViewById(R.id.indicator);
		viewFlow.setFlowIndicator(flowIndicator);

		emojiIcon.setOnClickListener(this);
		keyboardModeIcon.setOnClickListener(this);
		moreModeIcon.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		voiceModeIcon.setOnClickListener(this);
		inputEditText.setOnClickListener(this);
		inputEditText.addTextChangedListener(new TextWatcher() {
			private CharSequence lastText;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any text swaps the more icon for the send button; empty text brings the more
				// icon back.
				if (s != null && s.length() > 0) {
					switchInputMode(R.id.btn_mode_send);
				} else {
					switchInputMode(-1);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				lastText = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Input is capped at 100 characters. If a paste brings the text to 130, characters
				// 100 to 130 are cut wherever the cursor is, and the cursor is placed at 100.
				if (lastText.length() > 100) {
					ToastUtil.showToastRes(getActivity(), R.string.z_toast_send_msg_limit);
					s.delete(100, s.length());
					inputEditText.setText(s);
					inputEditText.setSelection(100);
				}
			}
		});
		// The second argument joins user id and role type as text, so id 12 with role 3 gives
		// "123".
		voiceTalkButton.setStorage(CacheDirs.getVoiceDir(getActivity()).getAbsolutePath(),""+currentUser.id+currentUser.roleType);
		voiceTalkButton.setOnCompletionListener(new VoiceTalkButton.OnCompletionListener() {
			@Override
			public void onCompletion(String filePath, long duration) {
				// Sends the recording as content type 2; the duration is divided by 1000 and
				// truncated, so 2900 becomes 2.
				sendMessage(2, filePath, (int)(duration/1000));
			}
		});
		view.findViewById(R.id.btn_pic).setOnClickListener(this);
		view.findViewById(R.id.btn_video).setOnClickListener(this);
		listView = (ListView) view.findViewById(R.id.listview);
		// Loads older messages when scrolling stops at the top; see ScrollLoadListener.
		listView.setOnScrollListener(new ScrollLoadListener());
		initChatByType();
	}
	
	@Override
	public void onPause() {
		// Releases the shared voice player so playback does not continue once the screen is
		// paused.
		VoicePlayer.getInstance().release();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		unregisterChatReceiver();
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		viewFlow.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Missing keys fall back to -1 for ids and friendType and to 0 for type, while groupName and
	 * prigroupId may become null. Without arguments the field defaults stay in place.
	 */
	private void loadArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			sharedImagePaths = arguments.getStringArray("sharedImagePath");
			friendId = arguments.getLong("friendId", -1);
			friendType = arguments.getInt("friendType", -1);
			groupId = arguments.getLong("groupId", -1);
			chatType = arguments.getInt("type", 0);
			groupName = arguments.getString("groupName");
			prigroupId = arguments.getString("prigroupId");
		}
	}
	
	/**
	 * Resolves the conversation identity for each type, clears its unread counter, records it in
	 * the recent-chat store if new, and loads content. Case 1 returns early when groupId is below
	 * 1, which also skips sending shared images.
	 */
	private void initChatByType() {
		switch (chatType) {
		case 1:// 班级家园商房
			if (groupId < 1) {
				return;
			}
			MessageCounter.removeCount(getActivity(), "msg_groups_"+groupId);
			setTitle(groupName);
			if (!new LatelyChatDao(getActivity()).hasGroup(groupId)) {
				LatelyChat lc = new LatelyChat();
				lc.type=chatType;
				lc.receiverIds = null;
				lc.prigroup_id = null;
				lc.group_id=groupId;
				lc.groupName = groupName;
				new LatelyChatDao(getActivity()).save(lc);
			}
			setContent(chatType);
			break;
		case 2:// 与校长的私聊
			showRightImage().setVisibility(View.GONE);
			setTitle(R.string.z_item_leader);
			if (TextUtils.isEmpty(prigroupId)) {
				// The leader chat's receiver list is the school id with type -1; a stored prigroup
				// id for that exact list is reused before a new one is made.
				receiverIds = "[[" + SessionCache.getSchoolId(getActivity()) + ",-1]]";
				prigroupId = new LatelyChatDao(getActivity()).getPriGroupId(receiverIds);
				if (TextUtils.isEmpty(prigroupId)) {
					// A new id is a random UUID followed by the user id and "0", so user 42 adds
					// the suffix "420".
					prigroupId = UUID.randomUUID().toString() + userId + 0;
					LatelyChat lc = new LatelyChat();
					lc.type=chatType;
					lc.receiverIds = receiverIds;
					lc.prigroup_id = prigroupId;
					lc.groupName = getResources().getString(R.string.z_item_leader);
					lc.group_id=0;
					new LatelyChatDao(getActivity()).save(lc);
				}
			}
			MessageCounter.removeCount(getActivity(), "msg_groups_"+prigroupId);
			setContent(chatType);
			break;
		default:
			if (prigroupId == null) {
				// receiver list is kept in a fixed order so the same pair maps to the same private group
				if (friendType > 0 || friendId > userId) {
					// With userId 7 and a type-0 friend, friend 3 gives "[[3,0],[7,0]]" and friend
					// 9 gives "[[7,0],[9,0]]"; any friendType above 0 puts the current user first.
					receiverIds = "[[" + userId + ",0],[" + friendId + "," + friendType + "]]";
				} else {
					receiverIds = "[[" + friendId + "," + friendType + "],[" + userId + ",0]]";
				}
				prigroupId = new LatelyChatDao(getActivity()).getPriGroupId(receiverIds);
				if (prigroupId == null) {
					prigroupId = UUID.randomUUID().toString() + userId + 0;
					LatelyChat lc = new LatelyChat();
					lc.type=this.chatType;
					lc.receiverIds = receiverIds;
					lc.prigroup_id = prigroupId;
					lc.groupName = groupName;
					new LatelyChatDao(getActivity()).save(lc);
				}
			} else {
				// When a prigroup id is given, its receiver list is read back from the recent-chat
				// store.
				receiverIds = new LatelyChatDao(getActivity()).getReceiverIds(prigroupId);
			}
			updateTitleByMemberCount();
			MessageCounter.removeCount(getActivity(), "msg_groups_"+prigroupId);
			setContent(0);
			break;
		}
		
		// Shared images are sent after setContent, so their what-2 messages reach the handler
		// behind the page load.
		if (sharedImagePaths!=null) {
			for (String path : sharedImagePaths) {
				sendMessage(1, path, 0);
			}
		}
	}
	
	/**
	 * Parses receiverIds as a list of long arrays. More than two entries gives a title from the
	 * count format, for example 3 members formats with 3, and this also overwrites groupName,
	 * which the adapter uses as its dialog title; otherwise groupName is shown when non-null.
	 */
	private void updateTitleByMemberCount() {
		List<long[]> members = JsonUtils.fromJson(receiverIds,new TypeToken<List<long[]>>() {});
		if(members!=null&&members.size()>2) {
			groupName = getResources().getString(R.string.z_content_chat_counts,members.size());
			setTitle(groupName);
		}else if(groupName!=null){
			setTitle(groupName);
		}
	}
	
	
	/**
	 * Skips a message already in the list, using MessageChat equality, so a repeated broadcast is
	 * not shown twice.
	 */
	private void appendMessage(MessageChat chat,String key) {
		if (messages == null) {
			return;
		}
		if (messages.contains(chat)) {
			return;
		}
		messages.add(chat);
		MessageCounter.addCount(getActivity(), key, -1);
		if(adapter!=null) {
			adapter.notifyDataSetChanged();
		}
		
		// requestFocusFromTouch on the list takes focus away from the input, so the earlier focus
		// is saved and restored, with the cursor at the end of the text.
		boolean inputHasFocus = false;
		if (inputEditText.hasFocus()) {
			inputHasFocus = true;
		}
		listView.requestFocusFromTouch();
		listView.setSelection(listView.getCount() - 1);
		if (inputHasFocus) {
			inputEditText.setFocusable(true);
			inputEditText.setFocusableInTouchMode(true);
			inputEditText.requestFocus();
			inputEditText.setSelection(inputEditText.getText().toString().length());
		}
	}
	
	/**
	 * Finds the shown copy first by local row id (_id from insertChat), then by server id, and
	 * updates only the first match. Matching by local id also copies the server id, so later
	 * results that carry only id still match.
	 */
	private void updateMessageStatus(MessageChat message) {
		boolean changed = false;
		for (int i=0;i<messages.size();i++) {
			MessageChat msg = messages.get(i);
			if (message._id>0&&msg._id == message._id) {
				msg.id = message.id;
				msg.status = message.status;
				msg.content=message.content;
				msg.uploadSuccess = message.uploadSuccess;
				changed = true;
				break;
			} else if (message.id>0&&message.id==msg.id) {
				msg.status = message.status;
				msg.content=message.content;
				msg.uploadSuccess = message.uploadSuccess;
				changed = true;
				break;
			}
		}
		if (changed&&adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * A page of exactly 20 means more may exist, so 13 results clear hasMoreMessages while 20 keep
	 * top-scroll loading on. receiverIds is taken from the last, newest message, and the page is
	 * posted as what 1 instead of being applied directly.
	 */
	private void setContent(int type) {
		List<MessageChat> recentMessages = new MessageChatDao(getActivity()).queryRecentChats(prigroupId, groupId);
		if (recentMessages != null && recentMessages.size() >= 0) {
			if (recentMessages.size() != 20) {
				hasMoreMessages = false;
			}
			if (recentMessages.size() > 0) {
				receiverIds = recentMessages.get(recentMessages.size() - 1).receiverIds;
			}
			Message msg = new Message();
			msg.what = 1;
			msg.obj  = recentMessages; 
			messageHandler.sendMessage(msg);
		} else {
			hasMoreMessages = false;
		}
	}
	
	/**
	 * Out-of-range relation values fall back to the first entry, so type 7 with five entries
	 * returns array[0].
	 */
	private String getRelationName(int type) {
		String[] array = getResources().getStringArray(R.array.relation);
		if (type>=0&&type<array.length) {
			return array[type];
		}else {
			return array[0];
		}
	}
	
	/**
	 * 发送消息
	 */
	private void sendMessage(int contentType, String content, int length) {
		final MessageChat message = new MessageChat();
		message.content = content;
		message.length = length;
		message.type = chatType;
		message.contentType = contentType;
		if (chatType==1) {
			Kid kid = new KidGroupDao(getActivity()).getByGroupId(groupId);
			if (kid!=null) {
				message.senderName = kid.name+getRelationName(kid.relation);
			} else if (SessionCache.getCurrentUser(getActivity())!=null) {
				message.senderName = String.valueOf(SessionCache.getCurrentUser(getActivity()).nickName);
			} else {
				message.senderName = "";
			}
		}else {
			if (SessionCache.getCurrentUser(getActivity())!=null) {
				message.senderName = String.valueOf(SessionCache.getCurrentUser(getActivity()).nickName);
			} else {
				message.senderName = "";
			}
		}
		message.group_id = groupId;
		message.prigroup_id = prigroupId;
		message.senderId = userId;
		message.typeSender =0;
		if (groupId > 0) {
			// Only group messages carry the current kid id.
			message.kidId = SessionCache.getCurrentKidId(getActivity());
		}
		if (receiverIds != null) {
			message.receiverIds = receiverIds;
		}
		if (contentType == 2 || contentType == 3) {
			message.length = length;
		}
		message.createTime = System.currentTimeMillis();
		message.status = 1;
		// The returned row id is what updateMessageStatus matches when the send-result broadcast
		// comes back.
		message._id = new MessageChatDao(getActivity()).insertChat(message);
		Message msg = new Message();
		msg.what = 2;
		msg.obj = message;
		messageHandler.sendMessage(msg);
		IntentUtils.setSending(getActivity(), true);
		MessageService.startServiceForSendMsg(getActivity(), message);
	}

	
	
	
	
	@Override
	public void onContentClick(View view) {
		switch (view.getId()) {
		case R.id.image_left:
			activityCallback.switchFragment(0, null, true);
			break;
		case R.id.emoji_img://表情
			switchInputMode(view.getId());
			break;
		case R.id.image_right:
			ActivityUser2.startForResult(this, groupId, prigroupId, receiverIds);
			break;
		case R.id.btn_mode_voice:// 按住说话
			IntentUtils.hideKeyboard(getActivity(), new View[]{inputEditText});
			switchInputMode(view.getId());
			break;
		case R.id.btn_mode_keyboard:// 打开键盘
			IntentUtils.showSoftInput(getActivity(), inputEditText);
			switchInputMode(view.getId());
			break;
		case R.id.editMessage:
			listView.setSelection(listView.getCount()-1);
			switchInputMode(view.getId());
			break;
		case R.id.btn_mode_more:// 打开更多
			IntentUtils.hideKeyboard(getActivity(), new View[]{inputEditText});
			switchInputMode(view.getId());
			break;
		case R.id.btn_mode_send:// 发送消息
			// Repeats the 100-character cap at send time; whitespace-only text is refused with a
			// toast, and the input is cleared only after a send.
			if (inputEditText.getText().length() > 100) {
				ToastUtil.showToastRes(getActivity(), R.string.z_toast_send_msg_limit);
				return;
			}
			if (inputEditText.getText().toString().trim().length() > 0) {
				switchInputMode(view.getId());
				sendMessage(0, inputEditText.getText().toString(), 0);
				inputEditText.setText("");
			}else {
				ToastUtil.showToastRes(getActivity(), R.string.z_toast_message_not_null);
			}
			break;
		case R.id.btn_pic:
			MediaGridActivity.startForResult(this, 1, 1, 2);
			break;
		case R.id.btn_video:
			MediaGridActivity.startForResult(this, 1, 3, 2);
			break;
		}
	}
	
	
	/**
	 * Sets panel and icon visibility for each input mode; -1 is the empty-text state from the
	 * TextWatcher. The emoji and more cases toggle, so a second tap closes the panel again.
	 */
	private void switchInputMode(int contentId) {
		switch (contentId) {
		case -1:
			emojiIcon.setSelected(false);
			emojiLayout.setVisibility(View.GONE);
			moreLayout.setVisibility(View.GONE);
			moreModeIcon.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.GONE);
			break;
		case R.id.emoji_img:
			if (emojiIcon.isSelected()) {
				emojiIcon.setSelected(false);
				emojiLayout.setVisibility(View.GONE);
				moreLayout.setVisibility(View.GONE);
				inputEditText.requestFocus();
				IntentUtils.showSoftInput(getActivity(), inputEditText);
			} else {
				emojiIcon.setSelected(true);
				// The emoji pager is built on first open, with this fragment as item listener, so
				// onItemClick receives emoji picks.
				if (viewFlow.getAdapter()==null) {
					EmojiPagerAdapter emojiPagerAdapter = new EmojiPagerAdapter(getActivity());
					emojiPagerAdapter.setOnItemClickListener(this);
					viewFlow.setAdapter(emojiPagerAdapter);
				}
				emojiLayout.setVisibility(View.VISIBLE);
				moreLayout.setVisibility(View.GONE);
				IntentUtils.hideKeyboard(getActivity(),new View[]{inputEditText});
			}
			break;
		case R.id.btn_mode_more:
			emojiIcon.setSelected(false);
			emojiLayout.setVisibility(View.GONE);
			if (moreLayout.getVisibility() == View.VISIBLE) {
				moreLayout.setVisibility(View.GONE);
			} else {
				moreLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_mode_voice:
			emojiIcon.setSelected(false);
			voiceModeIcon.setVisibility(View.GONE);
			keyboardModeIcon.setVisibility(View.VISIBLE);
			voiceTalkButton.setVisibility(View.VISIBLE);
			moreLayout.setVisibility(View.GONE);
			editLayout.setVisibility(View.GONE);
			emojiLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_mode_keyboard:
		case R.id.editMessage:
			emojiIcon.setSelected(false);
			voiceModeIcon.setVisibility(View.VISIBLE);
			keyboardModeIcon.setVisibility(View.GONE);
			moreLayout.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);
			voiceTalkButton.setVisibility(View.GONE);
			emojiLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_mode_send:
			emojiIcon.setSelected(false);
			emojiLayout.setVisibility(View.GONE);
			moreLayout.setVisibility(View.GONE);
			moreModeIcon.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switchInputMode(inputEditText.getId());
		if (requestCode==1002) {
			if (resultCode==-1002&&data!=null) {
				receiverIds = data.getStringExtra("receiverIds");
				updateTitleByMemberCount();
				System.out.println("onActivityResult"+receiverIds);
			} else if (resultCode==-1003) {
				setContent(chatType);
			} else  if (resultCode == -1004) {
				getActivity().finish();
			}
		} else if (requestCode==4369&&resultCode==4369&&data!=null) {
			// Each returned media item is sent with the returned media type, defaulting to 3, and
			// its own duration.
			int mediaType = data.getIntExtra("mediaType", 3);
			@SuppressWarnings("unchecked")
			List<VideoInfo> paths = (List<VideoInfo>) data.getSerializableExtra("mediaData");
			for (int i=0;i<paths.size();i++) {
				VideoInfo info = paths.get(i);
				sendMessage(mediaType, info.filePath, info.duration);
			}
		}else if (requestCode==4371&&resultCode==Activity.RESULT_OK&&adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Set while an older page is loading, so a second idle event does not start another load.
	 */
	private boolean loadingMore = false;
	/**
	 * Cleared once a query returns a page that is not exactly 20 messages, after which top-scroll
	 * loading stops.
	 */
	private boolean hasMoreMessages = true;
	

	@Override
	protected boolean onBackIntercepted() {
		if (moreLayout.getVisibility()==View.VISIBLE) {
			moreLayout.setVisibility(View.GONE);
			return true;
		}else if (emojiLayout.getVisibility()==View.VISIBLE){
			emojiIcon.setSelected(false);
			emojiLayout.setVisibility(View.GONE);
			return true;
		}
		return super.onBackIntercepted();
	}
	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An emoji is sent as a text message (content type 0) whose content is the emoji's name.
		sendMessage(0, ((Emoji) parent.getItemAtPosition(position)).getName(), 0);
	}
	

	
	
	/**
	 * When scrolling stops with the first row visible, loads messages older than the oldest shown
	 * createTime and inserts them before the current list.
	 */
	class ScrollLoadListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if (view.getFirstVisiblePosition() == 0 && !loadingMore && hasMoreMessages && messages.size() > 0) {
					loadingMore = true;
					loadMoreProgress.setVisibility(View.VISIBLE);
					List<MessageChat> msgs = new MessageChatDao(getActivity()).queryChatsBefore(prigroupId, groupId, messages.get(0).createTime);
					if (msgs == null || msgs.size() == 0) {
						hasMoreMessages = false;
					} else {
						// Selecting the last loaded older item keeps the view near where the user
						// was: 20 loaded gives selection 19.
						int oldCount = msgs.size()-1;
						if (msgs.size()!=20) {
							hasMoreMessages = false;
						}
						msgs.addAll(messages);
						messages.clear();
						messages.addAll(msgs);
						adapter.notifyDataSetChanged();
						listView.requestFocusFromTouch();
						listView.setSelection(oldCount);
					}
					loadMoreProgress.setVisibility(View.GONE);
					loadingMore = false;
				}
			// The idle case falls through to this break, so it has no further effect.
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}



}
