/*
 * Shows the friend list as an expandable, letter-indexed list and serves one of three uses chosen
 * by the "Source" argument: browsing (mode 0), picking recipients to share media with (source 1),
 * or editing the receivers of an existing private group (source 2). LoadContactsTask reads
 * contacts from FriendStore on a pool thread, and handler takes them to the main thread, where it
 * builds the adapter. In the selection uses, taps toggle entries in mSelectUsers, and child
 * screens can replace that list through onActivityResult. The right button then either turns kids
 * into their parents and sends the media into per-user private chats, or saves the new receiver
 * list and returns it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.Group;
import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.LatelyChat;
import com.ag.server.kg.model.MessageChat;
import com.ag.server.kg.model.User;
import com.ag.server.kg.model.VideoInfo;
import com.ag.ui.tab1.Activity1Second;
import com.ag.ui.tab1.Activity1Third;
import com.ag.ui.user.ActivityUser;
import com.ag.ui.widget.AlphaNavigationView;
import com.solsaro.app.parent.R;
import com.solsaro.app.parent.services.MessageService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@SuppressLint("HandlerLeak")
public class ContactSelectFragment extends BaseFragment implements AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, AlphaNavigationView.OnItemChangedListener{
	private ExpandableListView contactList;
	private AlphaNavigationView sideBar;
	private ContactExpandableAdapter adapter;
	private View headView;
	private View newFriendView;
	private TextView badgeView;
	private TextView letterView;
	/**
	 * A single instance, so onItemChanged can cancel the pending hide with removeCallbacks before
	 * posting it again.
	 */
	private HideLetterTask hideLetterTask;
	private ArrayList<VideoInfo> mediaList;
	/**
	 * Set from the "Source" argument in setupViews; 5 is the default when the argument is absent.
	 */
	private int source = 5;
	/**
	 * 0 means browse (a tap opens the profile and the new-friends header is shown). Both selection
	 * uses set 2, which is passed to the adapter as its check mode.
	 */
	private int mode = 0;
	/**
	 * Set only for source 2, from "pri_groupId"; confirmSelection writes the new receivers to this
	 * group.
	 */
	private String groupId = null;
	
	/**
	 * Holds both User and Kid objects. contains and remove compare with the model classes' equals.
	 */
	private ArrayList<Object> mSelectUsers = new ArrayList<Object>();
	
	@Override
	public int getLayoutId() {
		return R.layout.z_fragment_contacts;
	}

	@Override
	public void initViews(View view) {
		setupViews(view);
		// The load runs after setupViews, so users preselected there are already in mSelectUsers
		// when loadContactList sets the hasSelected flags.
		ThreadPoolHelper.execute(new LoadContactsTask());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reads the unread "contacts" count each time the screen resumes; zero or less hides the
		// badge.
		int msgCounts = MessageCounter.getCount(getActivity(), "contacts");
		if(badgeView != null){
			if(msgCounts > 0){
				badgeView.setText(msgCounts + "");
				badgeView.setVisibility(View.VISIBLE);
			}else{
				badgeView.setVisibility(View.GONE);
			}
		}
	}

	private void setupViews(View view) {
		// The fragment must be created with arguments, since getArguments is used without a null
		// check.
		source = getArguments().getInt("Source", 5);
		
		if(source == 1){
			mode = 2;
			setRightButton(R.string.z_media_share, -1).setOnClickListener(this);
			//查询出点击发送后的图片和视频列表
			mediaList = (ArrayList<VideoInfo>)getArguments().getSerializable("mediaData");
			
			User user = SessionCache.getCurrentUser(getActivity());
			// The current user is preselected, so if it appears in the list it starts selected and
			// cannot be toggled. dispatchSelection removes it again before sending.
			addSelected(user);
		}else if(source == 2){
			// Preselects the group's current receivers in the same way, so they show as fixed
			// selections.
			loadReceivers();
			
			groupId = getArguments().getString("pri_groupId");
			mode = 2;
			setRightButton(R.string.z_btn_confirm, -1).setOnClickListener(this);
		}else{
			mode = 0;
		}
		
		setTitle(R.string.z_item_contacts);
		
		contactList = (ExpandableListView)view.findViewById(R.id.expandable_contact);
		contactList.setOnGroupClickListener(this);
		contactList.setOnChildClickListener(this);
		contactList.setOnItemLongClickListener(this);
		
		sideBar = (AlphaNavigationView) view.findViewById(R.id.contact_sidebar);
		letterView = (TextView) view.findViewById(R.id.tvLetter);
		sideBar.setOnItemChangedListener(this);
		hideLetterTask = new HideLetterTask();

		headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_contact_headview, null);
		newFriendView = headView.findViewById(R.id.newFirend);
		newFriendView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity1Second.start(getActivity());
			}
		});
		((ImageView)newFriendView.findViewById(R.id.image)).setImageResource(R.drawable.ic_addfirend);
		((TextView)newFriendView.findViewById(R.id.name)).setText(R.string.z_item_new_friends);
		badgeView = (TextView)newFriendView.findViewById(R.id.msg_counts);
		// The new-friends header is added only when browsing.
		if(mode == 0){
			contactList.addHeaderView(headView);
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		ContactExpandableAdapter adapter = (ContactExpandableAdapter)parent.getExpandableListAdapter();
		if(adapter != null){
			Object user = adapter.getGroup(groupPosition);
			// Only User groups are handled. Other group objects return false, which leaves the
			// list's default expand and collapse behaviour in place.
			if(user != null && user instanceof User){
				return handleUserClick((User)user, v);
			}
		}
		return false;
	}
	
	/**
	 * In the selection modes, flips the row's checkbox and keeps mSelectUsers in step. Preselected
	 * users (hasSelected) are left unchanged. For example, an unchecked row gets hasChecked true,
	 * is added and is shown checked. Any non-null item returns true, which consumes the click even
	 * when nothing was toggled. In browse mode it opens the user's profile instead.
	 */
	public boolean handleUserClick(User item, View convertView){
		boolean done = false;
		if(item != null){
			if(mode != 0){
				// Relies on the adapter storing a ContactViewHolder as the row view's tag.
				ContactExpandableAdapter.ContactViewHolder holder = (ContactExpandableAdapter.ContactViewHolder) convertView.getTag();
				// 已选中的用户不可操作
				if(holder != null && holder.checkBox != null && !item.hasSelected){
					item.hasChecked = !holder.checkBox.isChecked();
					if(holder.checkBox.isChecked()){
						removeSelected(item);
					}else{
						addSelected(item);
					}
					holder.checkBox.setChecked(item.hasChecked);
				}
			}else{
				ActivityUser.startWithUser(getActivity(), item);
			}
			
			done = true;
		}
		
		return done;
	}

	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		ContactExpandableAdapter adapter = (ContactExpandableAdapter)parent.getExpandableListAdapter();
		if(adapter != null){
			// Child rows are Group entries. In the selection modes the current selection goes with
			// the group to the next screen, and onActivityResult takes back a "Select" list in its
			// place.
			Group item = adapter.getChildGroup(groupPosition, childPosition);
			if(item != null){
				if(mode != 0){
					if(source == 1){
						Activity1Third.startForResultWithMedia(this, item, mSelectUsers, mediaList);
					}else if(source == 2){
						Activity1Third.startForResultWithSelection(this, item, mSelectUsers, groupId);
					}
				}else{
					Activity1Third.startForResultWithGroup(this, item);
				}
				return true;
			}
		}
		return false;
	}
    /**
     * 确认删除好友
     */
	public void confirmDeleteFriend(final User user){
		SpannableStringBuilder ssb = new SpannableStringBuilder("你确定要删除好友" + user.name + "吗？");
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
		// Colours just the name: index 8 is the length of the fixed prefix, and the last 2 chars
		// are the suffix.
		ssb.setSpan(colorSpan, 8, ssb.length() - 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		new AlertDialog.Builder(getActivity())
		.setMessage(ssb)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteFriend(user);
			}
		})
		.setNegativeButton("取消", null)
		.create().show();
	}
	private void deleteFriend(final User user){
		LoadingDialogHelper.showLoading(getActivity());
		// The reply goes to handleDeleteResult with action 2, the only action that method acts on
		// for success and timeouts.
		FriendService.deleteFriend(getActivity(), SessionCache.getCurrentUserId(getActivity()), user.id, user.roleType, new ZBaseService.ICallBack<String>() {
			@Override
			public void onRequestDone(ZResult<String> result) {
				handleDeleteResult(result, 2, user);
			}
		});
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Only User rows open the delete confirmation. Header and child rows return false, so the
		// long press is not consumed.
		if(item != null && item instanceof User){
			User user = (User)item;
			if(user != null){
				confirmDeleteFriend(user);
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onActivityResult(int request, int result, Intent intent) {
		// RESULT_OK replaces the selection with the child's list as a whole. A result code of 1003
		// means the child has completed the flow, so its data is passed on to this activity's
		// caller.
		if(request == 1003 && result == Activity.RESULT_OK && intent != null){
			mSelectUsers = (ArrayList<Object>)intent.getSerializableExtra("Select");
		}else if (request == 1003 && result == 1003) {
			//关闭整个选择列表！
			getActivity().setResult(1003, intent);
			getActivity().finish();
		}
	}
	
	/**将加载的receivers添加到selectedUser中**/
	private void loadReceivers(){
		// Each entry is {id, roleType}. Users missing from the local UserDao are skipped.
		List<long[]> receivers = (List<long[]>)getArguments().getSerializable("receivers");
		if(receivers != null && receivers.size() > 0){
			for (int i = 0; i < receivers.size(); i++) {
				long[] item = receivers.get(i);
				User user = new UserDao(getActivity()).getUser(item[0], (int)item[1]);
				if(user != null){
					addSelected(user);
				}
			}
		}
	}
	/**
	 * Refuses duplicates, so a user preselected twice appears once. Returns whether the list
	 * changed.
	 */
	private boolean addSelected(User user){
		if(!mSelectUsers.contains(user))
			return mSelectUsers.add(user);
		return false;
	}
	private boolean removeSelected(User user){
		return mSelectUsers.remove(user);
	}
	
	/**
	 * On success it deletes the local friend row, then reloads the whole list on the pool thread,
	 * which rebuilds the adapter.
	 */
	private <T> void handleDeleteResult(ZResult<T> result, int action, User user) {
		LoadingDialogHelper.dismissLoading();
		// Network callbacks can arrive after the fragment leaves; nothing else runs then.
		if(getActivity() == null || getActivity().isFinishing())
			return;
		switch(result.resultCode){
			case 0:
				if(action == 2){
					//更新数据库及界面
					if (user != null) {
						FriendStore friendStore = new FriendStore(getActivity());
						friendStore.deleteFriend(user.id,user.roleType);
					}
					ToastUtil.showToastRes(getActivity(), R.string.z_toast_del_success);
					ThreadPoolHelper.execute(new LoadContactsTask());
				}
				
				break;
			case 2:
			case 3:
				if(action == 2){
					ToastUtil.showTimeoutError(getActivity());
				}
				
				break;
			case 4:
				ToastUtil.showNoNetError(getActivity());
				break;
			default:
				if(action == 2){
					ToastUtil.showToastRes(getActivity(), R.string.z_toast_del_fail);
				}
				
		}
	}
	
	
	/**
	 * Runs on the pool thread. Reads friends with status 0 and marks those already in mSelectUsers
	 * as both selected and checked. It fills alpha with the pinyin of the name and then sorts by
	 * User's natural ordering. A null or empty store result gives an empty list.
	 */
	private ArrayList<User> loadContactList(){
		ArrayList<User> list = new ArrayList<User>();
		FriendStore friendStore = new FriendStore(getActivity());
		List<User> data = friendStore.getUsersByStatus(0);
		if(data != null && data.size() > 0){
			User item = null;
			for (int i = 0; i < data.size(); i++) {
				item = data.get(i);
				item.hasSelected = mSelectUsers.contains(item);
				item.hasChecked = item.hasSelected;
				item.alpha = PinyinUtil.toPinyin(item.name);
				list.add(item);
			}
			Collections.sort(list);
		}
		return list;
	}
	
	/**
	 * Created when the fragment is constructed, so it runs on the looper of that thread. Message 0
	 * shows the loading dialog; message 1 dismisses it and installs a new adapter built from
	 * msg.obj.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				LoadingDialogHelper.showLoading(getActivity());
				break;
			case 1:
				LoadingDialogHelper.dismissLoading();
				
				adapter = new ContactExpandableAdapter(getActivity(), (List<User>)msg.obj);
				adapter.setCheckMode(mode);
				contactList.setAdapter(adapter);
				break;
			}
		};
	};
	
	class LoadContactsTask implements Runnable{

		@Override
		public void run() {
			// Message 0 is queued before the load, so the dialog is up while loadContactList runs.
			// Message 1 carries the sorted list.
			handler.obtainMessage(0).sendToTarget();
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = loadContactList();
			handler.sendMessage(msg);
		}
		
	}
	
	class HideLetterTask implements Runnable{

		@Override
		public void run() {
			letterView.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onItemChanged(String letter) {
		letterView.setText(letter);
		letterView.setVisibility(View.VISIBLE);
		// Each sidebar move restarts the 500 ms hide timer, so the letter stays visible while the
		// finger keeps moving.
		handler.removeCallbacks(hideLetterTask);
		handler.postDelayed(hideLetterTask, 500);
		// adapter is null until the first load finishes; touching the sidebar earlier does nothing.
		if(adapter == null){
			return;
		}
		int pos = adapter.getLetterPosition(letter);
		// -1 means no group matches that letter, and the list stays where it is.
		if(pos > -1){
			contactList.setSelectedGroup(pos);
		}
	}

	@Override
	public void onContentClick(View v) {
		if(v.getId() == R.id.btn_right){
            confirmSelection();
		}
	}
	
	public void confirmSelection() {

		if(source == 1){
			// Posted to the main thread, which the loading dialog and the network call's callback
			// need.
			handler.post(new Runnable() {
				@Override
				public void run() {
					dispatchSelection();
				}
			});
		}else if(source == 2){
			// Each receiver becomes {id, roleType}. A Kid becomes {mainParentId, 0}, because the
			// second slot is left at 0. For example, user 42 with role 1 gives [42,1]. The JSON is
			// saved on the group's chat row and returned under "receivers" with result 1003.
			List<long[]> userList = new ArrayList<>();
			long[] item;
			for (int i = 0; i < mSelectUsers.size(); i++) {
				Object obj = mSelectUsers.get(i);
				if(obj instanceof User){
					User selectUser = (User)obj;
					item = new long[2];
					item[0] = selectUser.id;
					item[1] = selectUser.roleType;
					userList.add(item);
				}else if(obj instanceof Kid){
					Kid kid = (Kid) obj;
					item = new long[2];
					item[0] = kid.mainParentId;
					userList.add(item);
				}
			}
			String receivers = JsonUtils.toJson(userList);
			new MessageChatDao(getActivity()).updateReceiverIds(groupId, receivers);
			LoadingDialogHelper.dismissLoading();

			Intent data = new Intent();
			data.putExtra("receivers", receivers);
			getActivity().setResult(1003, data);
			getActivity().finish();
		}
	}
	
	public void dispatchSelection() {
		// Drops the current user that setupViews preselected, so no chat is opened with oneself.
		removeSelected(SessionCache.getCurrentUser(getActivity()));
		LoadingDialogHelper.showLoading(getActivity());
		// 解析选中列表
		Object item = null;
		List<User> userList = new ArrayList<User>();
		List<Kid> kidList = new ArrayList<Kid>();
		for (int i = 0; i < mSelectUsers.size(); i++) {
			item = mSelectUsers.get(i);
			if (item instanceof User) {
				userList.add((User) item);
			} else if (item instanceof Kid) {
				kidList.add((Kid) item);
			}
		}

		// 将孩子换成其主家长用户后发送
		resolveKidParents(kidList, userList);
	}
	
	/**
	 * Converts each kid to its main parent (role 0), loading any missing parent from the server.
	 * A parent already in userList is not added again. Sends only after every parent is resolved;
	 * on failure nothing is sent and the dialog is closed.
	 */
	public void resolveKidParents(final List<Kid> kidList, final List<User> userList){
		// 本地没有的用户资料从服务器上获取
		List<long[]> uidList = new ArrayList<long[]>();
		Kid kid = null;
		User user = null;
		for (int i = 0; i < kidList.size(); i++) {
			kid = kidList.get(i);
			// A parent is looked up locally with role 0.
			user = new UserDao(getActivity()).getUser(kid.mainParentId, 0);
			if (user != null) {
				if (!userList.contains(user))
					userList.add(user);
			} else {
				// Parents missing locally are collected as {id, 0} for a single batch request.
				uidList.add(new long[] { kid.mainParentId, 0 });
			}
		}

		// When every parent was found locally, it sends and closes at once without a network call.
		if (uidList.size() == 0) {
			sendMessages(userList);
			getActivity().finish();
		} else {
			UserApi.getUserInfoListByUserIds(getActivity(), uidList, new ZBaseService.ICallBack<List<User>>() {
				@Override
				public void onRequestDone(ZResult<List<User>> result) {
					LoadingDialogHelper.dismissLoading();
					switch (result.resultCode) {
						case 0:
							// Fetched parents are added unless already present, and are cached in
							// UserDao for later lookups.
							for (User user : result.t) {
								if (!userList.contains(user))
									userList.add(user);
								new UserDao(getActivity()).saveUser(user);
							}
							sendMessages(userList);
							getActivity().finish();
							break;

						// On timeout or no network a toast is shown; other codes show nothing. In
						// each failure case nothing is sent and the activity stays open.
						case 2:
						case 3:
							ToastUtil.showToastRes(getActivity(), R.string.z_toast_error_timeout);
							break;
						case 4:
							ToastUtil.showToastRes(getActivity(), R.string.z_toast_error_no_net);
							break;
						default:
							break;
					}
				}
			});
		}
	}
	
	/**
	 * Looks up the private chat stored under this exact receiveIds string. If there is none, it
	 * creates and saves a type-0 LatelyChat named after the user. The new id is a random UUID with
	 * the current user id and the digit 1 appended as text.
	 */
	private String getOrCreateChat(User user, String receiveIds){
		String priGroupId = new LatelyChatDao(getActivity()).getPriGroupId(receiveIds);
		if (TextUtils.isEmpty(priGroupId)) {
			priGroupId = UUID.randomUUID().toString() + SessionCache.getCurrentUserId(getActivity()) + 1;
			LatelyChat chat = new LatelyChat();
			chat.type = 0;
			chat.receiverIds = receiveIds;
			chat.prigroup_id = priGroupId;
			// 私聊单人的groupName为用户名
			chat.groupName = user.name;
			new LatelyChatDao(getActivity()).save(chat);
		}
		return priGroupId;
	}
	
	private String buildReceiverIds(User user){
		String receiveIds = null;
		// The pair order keeps the key for one user pair stable; getPriGroupId looks up this exact
		// string, in the form the chat room writes.
		if (user.roleType > 0 || user.id > SessionCache.getCurrentUserId(getActivity())) {
			receiveIds = "[[" + SessionCache.getCurrentUserId(getActivity()) + ",0]," +
					"[" + user.id + "," + user.roleType + "]]";
		} else {
			receiveIds = "[[" + user.id + "," + user.roleType + "]," +
					"[" + SessionCache.getCurrentUserId(getActivity()) + ",0]]";
		}
		
		return receiveIds;
	}
	
	/**
	 * With exactly one recipient it sends nothing here: it opens that chat screen with the media
	 * paths. With several recipients, every media file is stored and queued once for each
	 * recipient's private chat. mediaList must be set, which only source 1 does.
	 */
	private void sendMessages(List<User> userList) {
		if(userList.size() == 1){
			User user = userList.get(0);
			String receiverIds = buildReceiverIds(user);
			String priGroupId = getOrCreateChat(user, receiverIds);
			String[] mediaPaths = new String[mediaList.size()];
			for (int i = 0; i < mediaList.size(); i++) {
				mediaPaths[i] = mediaList.get(i).filePath;
			}
			LoadingDialogHelper.dismissLoading();
			ActivityUser.startChatWithImages(getActivity(), 0L, 0, user.nickName, priGroupId, mediaPaths);
			return;
		}
		
		String receiverIds;
		String priGroupId;
		for (int i = 0; i < userList.size(); i++) {
			User user = userList.get(i);
			
			receiverIds = buildReceiverIds(user);
			priGroupId = getOrCreateChat(user, receiverIds);
			
			for (VideoInfo info : mediaList) {
				sendMediaMessage(info.filePath, priGroupId, receiverIds);
			}
		}
		LoadingDialogHelper.dismissLoading();
	}
	
	/**
	 * Builds an outgoing media message (contentType 1) whose content is the file path. It inserts
	 * the message into MessageChatDao first, so chat._id holds the row id before MessageService
	 * gets the message.
	 */
	private void sendMediaMessage(String filePath, String priGroupId, String receiverIds){
		MessageChat chat = new MessageChat();
		chat.content = filePath;
		chat.type = 0;
		chat.contentType = 1;
		// A null nickname is stored as an empty sender name.
		chat.senderName = SessionCache.getCurrentUser(getActivity()).nickName != null ? SessionCache.getCurrentUser(getActivity()).nickName : "";
		chat.group_id = 0;
		chat.prigroup_id = priGroupId;
		chat.senderId = SessionCache.getCurrentUserId(getActivity());
		chat.typeSender = 0;
		if (receiverIds != null) {
			chat.receiverIds = receiverIds;
		}
		chat.createTime = System.currentTimeMillis();
		chat.status = 1;
		chat._id = new MessageChatDao(getActivity()).insertChat(chat);
		// 通过服务发送消息
		MessageService.startServiceForSendMsg(getActivity(), chat);
	}
}
