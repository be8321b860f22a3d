/*
 * Shows the members of one group, as staff users and kids, and either lets the user pick some of
 * them or opens their profiles, depending on the "Source" argument. Members come first from the
 * local group store and are then fetched from the server. The fetched lists are shown at once
 * while a background task writes them back to the store. The shared selected list is seeded from
 * the "Select" argument, mirrored into each member's selected and checked flags, and handed back
 * to the calling activity. Confirming either shares the passed media with the chosen people
 * through a private chat per person, or stores the chosen receivers for an existing private chat
 * and returns them.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.Group;
import com.ag.server.kg.model.GroupMember;
import com.ag.server.kg.model.GroupUser;
import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.LatelyChat;
import com.ag.server.kg.model.MessageChat;
import com.ag.server.kg.model.User;
import com.ag.server.kg.model.VideoInfo;
import com.ag.ui.user.ActivityUser;
import com.solsaro.app.parent.R;
import com.solsaro.app.parent.services.MessageService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Lists group members as selectable rows (source 1 share, source 2 pick private-chat receivers) or
 * as contacts that open a profile (any other source, no choice mode).
 */
public class GroupSelectFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	
	/**
	 * The adapter always gets these same list objects, because each refresh clears and refills
	 * them in place.
	 */
	private List<Kid> kids = new ArrayList<Kid>();
	private List<User> users = new ArrayList<User>();
	
	/**
	 * Read from the "group" argument; its id keys both the local store lookup and the server
	 * request.
	 */
	private Group group = null;
	/**
	 * Stays empty when the group has no name; it is also the title of the group chat opened from
	 * the header row.
	 */
	private String groupTitle="";

	private SelectableListAdapter adapter;
	private View headView;
	private ListView listView;

	/**
	 * Taken from the "Source" argument: 1 shares media, 2 picks receivers for a private chat, and
	 * any other value, including the default 5, lists contacts.
	 */
	private int source = 5;
	private int mode = ListView.CHOICE_MODE_NONE; // 可编辑模式

	// 传递图片数据
	private ArrayList<VideoInfo> videos;
	// 发送图片时，直接发送到私聊或群聊
	private String privateGroupId = null;

	/**
	 * Holds users and kids together. Lookups use contains and remove, so matching relies on the
	 * models' equals. It is replaced outright when the caller passes a "Select" list.
	 */
	private ArrayList<Object> selected = new ArrayList<Object>();//已选择的
	
	@Override
	public int getLayoutId(){
		return R.layout.z_fragment_group;
	}

	@Override
	public void initViews(View root) {
		setupViews(root);
		loadGroupMembers();
	}

	private void setupViews(View root){

		group = (Group)getArguments().getSerializable("group");

		if (getArguments().containsKey("Select")) {
			selected = (ArrayList<Object>)getArguments().getSerializable("Select");
		}

		source = getArguments().getInt("Source", 5);
		if(source == 1){ //转发逻辑
			mode = ListView.CHOICE_MODE_MULTIPLE;
			setRightButton(R.string.z_media_share, -1).setOnClickListener(this);
			// Only read when sharing; sendMediaToUsers uses each item's file path.
			videos = (ArrayList<VideoInfo>) getArguments().getSerializable(
					"mediaData");
		}else if(source == 2){
			privateGroupId = getArguments().getString("pri_groupId");
			mode = ListView.CHOICE_MODE_MULTIPLE;
			setRightButton(R.string.z_btn_confirm, -1)
					.setOnClickListener(this);
		}else{ //联系人逻辑
			mode = ListView.CHOICE_MODE_NONE;
		}


		// The group header row is only attached with no choice mode; in select modes its click
		// handler is set but the row is never shown.
		headView = LayoutInflater.from(getActivity()).inflate(R.layout.z_layout_list_head_group, null);
		View groupView = headView.findViewById(R.id.item_group);
		ImageView groupImage = (ImageView)groupView.findViewById(R.id.image);
		groupImage.setImageResource(R.drawable.ic_class);
		groupView.setOnClickListener(this);

		TextView groupName = (TextView)groupView.findViewById(R.id.name);
		if(!TextUtils.isEmpty(group.name)){
			setTitle(group.name);
			// Type 2 is labelled an activity group, and any other type a class group.
			if(group.type==2){
				groupTitle= group.name+ getString(R.string.me_activity_group);
			}else{
				groupTitle= group.name+ getString(R.string.me_class_group);
			}
			groupName.setText(groupTitle);
		}
		
		listView = (ListView)root.findViewById(R.id.item_listview);
		listView.setOnItemClickListener(this);
				
		if(mode==ListView.CHOICE_MODE_NONE){
			listView.addHeaderView(headView);
		}
	}
	
	/**
	 * Builds a new adapter on each refresh, handing it the shared lists and the choice mode chosen
	 * in setupViews.
	 */
	private void setupAdapter(){
		adapter = new SelectableListAdapter(getActivity());
		adapter.setChoiceMode(mode);
		adapter.setData(kids, users);
		listView.setAdapter(adapter);
	}

	/**
	 * Refills the lists from the given server data, or from the local store when data is null. It
	 * then marks each member that has an equal in selected as both selected and checked.
	 * hasSelected later locks preselected rows in handleItemClick. showProgress true also closes
	 * the loading dialog; the first, local-only pass passes false.
	 */
	private void refreshData(boolean showProgress, GroupUser data){
		
		this.users.clear();
		this.kids.clear();
		
		if(data==null)
			data = new GroupDao(getActivity()).getGroupUser(group.id);
		
		if(data!= null){
			if(data.userList!=null && data.userList.size()>0)
				this.users.addAll(data.userList);
			if(data.kidList!=null && data.kidList.size()>0)
				this.kids.addAll(data.kidList);
		}

		for(int i=0; i<users.size(); i++){
			User obj = users.get(i);
			obj.hasSelected = selected.contains(obj);
			obj.hasChecked = obj.hasSelected;
		}
		
		for(int i=0; i<kids.size(); i++){
			Kid obj = kids.get(i);
			obj.hasSelected = selected.contains(obj);
			obj.hasChecked = obj.hasSelected;
		}
		
		setupAdapter();
		
		if(showProgress){
			LoadingDialogHelper.dismissLoading();
		}
	}
	  
	/**
	 * Returns true only when obj was newly added, so selected never holds duplicates.
	 */
	private boolean addSelected(Object obj){
		if(selected.contains(obj)==false){
		    return selected.add(obj);
		}
		return false;
	}
	
	private boolean removeSelected(Object obj){	    
	    return selected.remove(obj);
	}
	
	/**
	 * Shows local members at once, then shows the loading dialog if either staff or kids came back
	 * empty, and asks the server. The reply goes to handleGroupMemberResult as action 1. A group
	 * without a positive id gets the no-content toast instead.
	 */
	private void loadGroupMembers(){

		refreshData(false, null);

		if(users.size()==0 || kids.size()==0){
			LoadingDialogHelper.showLoading(getActivity());
		}

		if(group != null && group.id>0){
			GroupService.getGroupMembers(getActivity(), group.id,group.type, new ZBaseService.ICallBack<GroupMember>(){
				@Override
				public void onRequestDone(ZResult<GroupMember> result){
					handleGroupMemberResult(result, 1);
				}
			});
		}else{
			LoadingDialogHelper.dismissLoading();
			ToastUtil.showToastRes(getActivity(), R.string.z_toast_no_content);
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		handleItemClick(obj, view);
	}
	
	public void handleItemClick(Object obj, View view){
		if(obj!=null){
			// In select modes the row's checkbox, reached through the view's tag, decides whether
			// this tap adds or removes.
			if(mode!=ListView.CHOICE_MODE_NONE){
				
				SelectableListAdapter.ViewHolder viewHolder = (SelectableListAdapter.ViewHolder)view.getTag();
				
				if(viewHolder!=null && viewHolder.nameCheck!=null){
					if (obj instanceof User) {
						User item = (User) obj;
						// Members that arrived preselected cannot be toggled. Otherwise a checked
						// box removes the member and an unchecked box adds it, and then the flag
						// and the box flip together. Example: tapping an unchecked row adds the
						// member, sets hasChecked true and checks the box.
						if(item.hasSelected) return;
						if(viewHolder.nameCheck.isChecked()){
							removeSelected(obj);
						}else{
							addSelected(obj);
						}
						
						item.hasChecked = !viewHolder.nameCheck.isChecked();
						viewHolder.nameCheck.setChecked(item.hasChecked);
						
					}else if(obj instanceof Kid){
						Kid item = (Kid)obj;
						if(item.hasSelected) return;
						if(viewHolder.nameCheck.isChecked()){
							removeSelected(obj);
						}else{
							addSelected(obj);
						}
						
						item.hasChecked = !viewHolder.nameCheck.isChecked();
						viewHolder.nameCheck.setChecked(item.hasChecked);
					}
					
					// The result is rewritten after every toggle, so the caller receives the
					// current selection when the activity finishes, unless a later call sets
					// another result.
					Intent intent = new Intent();
					intent.putExtra("Select", selected);
					getActivity().setResult(Activity.RESULT_OK, intent);
				}
			}else{
				// Without a choice mode a tap opens the member's profile, with separate starters
				// for users and kids.
				if (obj instanceof User) {
					ActivityUser.startWithUser(getActivity(), (User) obj);
				}else if(obj instanceof Kid){
					ActivityUser.startWithKid(getActivity(), (Kid) obj);
				}
			}
		}
	}

	@Override
	public void onContentClick(View widget) {
		if(widget.getId() == R.id.item_group){
			if(group!=null){
				// Opens the group's chat, titled with groupTitle.
				ActivityUser.startGroupChat(getActivity(),0,0,group.id,1,groupTitle);
			}
		}
		else if(widget.getId() == R.id.btn_right){
			confirmSelection();
		}
	}


	/**
	 * The list is refreshed after every outcome. On success it uses the server lists. When data
	 * stays null, on an error or an empty body, it reloads the local store, and that refresh also
	 * closes the dialog.
	 */
	private <T> void handleGroupMemberResult(ZResult<T> result, final int actionId){
		
		// The fragment is gone, so only the dialog is closed and no view is touched.
		if (destroyed) {
			LoadingDialogHelper.dismissLoading();
			return;
		}

		GroupUser data = null;

		switch (result.resultCode) {
			case 0:
				if(actionId == 1){
					final GroupMember groupMember = (GroupMember) result.t;
					if(groupMember!=null){
						data = new GroupUser();
						data.userList = groupMember.staffList;
						data.kidList = groupMember.kidList;
						// The store sync runs on a pool thread while the server lists are shown
						// right away.
						ThreadPoolHelper.execute(new Runnable() {
							@Override
							public void run() {
								// A server member missing from a non-empty stored list gets a
								// membership row, with a user id in the second argument or a kid
								// id in the first. An empty or absent server list clears the
								// stored users or kids instead. saveGroupMembers then writes the
								// server's full lists.
								GroupUser dbGroupData = new GroupDao(getActivity()).getGroupUser(group.id);
								boolean stored;

								//对比服务器数据和本地数据的老师
								if(groupMember.staffList!=null && groupMember.staffList.size() > 0){
									for(User serverUser : groupMember.staffList){
										stored = false;
										if(dbGroupData.userList!=null && dbGroupData.userList.size() > 0){
											for(User dbUser : dbGroupData.userList){
												if(serverUser.id == dbUser.id){
													stored = true;
													break;
												}
											}
											if(!stored){
												new GroupDao(getActivity()).saveGroupUser(0, serverUser.id, group.id);
											}
										}
									}
								}else{
									new GroupDao(getActivity()).clearGroupUsers(group.id);
								}
								
								//对比服务器数据和本地数据的宝宝
								if(groupMember.kidList!=null && groupMember.kidList.size() > 0){
									for(Kid serverKid : groupMember.kidList){
										stored = false;
										if(dbGroupData.kidList!=null && dbGroupData.kidList.size() > 0){
											for(Kid dbKid : dbGroupData.kidList){
												if(serverKid.id == dbKid.id){
													stored = true;
													break;
												}
											}	
											if(!stored){
												new GroupDao(getActivity()).saveGroupUser(serverKid.id, 0, group.id);
											}
										}
									}
								}else{
									new GroupDao(getActivity()).clearGroupKids(group.id);
								}
								//以服务器为准，保存数据到本地
								new GroupDao(getActivity()).saveGroupMembers(group.id, groupMember);
							}
						});
					}
				}
				break;
			case 2:
			case 3:
				ToastUtil.showTimeoutError(getActivity());
				break;
			case 4:
				ToastUtil.showNoNetError(getActivity());
				break;
			default:
				if(actionId == 1){
					ToastUtil.showToastRes(getActivity(),R.string.z_toast_no_content);
				}
				break;
		}

		refreshData(true, data);

	}

	// 选择接收人
	public void confirmSelection() {
		if (source == 1) {
			// Posted to the main thread, which the loading dialog and the network call's callback
			// need.
			new Handler().post(new Runnable() {
				public void run() {
					shareToSelected();
				}
			});
		} else if (source == 2) {
			// Each chosen member becomes an id and role pair: a user keeps its own id and role,
			// and a kid is replaced by its main parent with role 0. Example: user 7 with role 2
			// and a kid whose main parent is 12 give {7,2} and {12,0}.
			List<long[]> list = new ArrayList<long[]>();
			for (int i = 0; i < selected.size(); i++) {
				Object object = selected.get(i);
				if (object instanceof User) {
					User user = (User) object;
					list.add(new long[] { user.id, user.roleType });
				} else if (object instanceof Kid) {
					Kid kid = (Kid) object;
					list.add(new long[] { kid.mainParentId, 0 });
				}
			}
			
			String jsonStr = JsonUtils.toJson(list);
			(new MessageChatDao(getActivity())).updateReceiverIds(privateGroupId, jsonStr);
			LoadingDialogHelper.dismissLoading();
			Intent intent = new Intent();
			intent.putExtra("receivers", jsonStr);
			// The caller receives result code 1003 with the JSON under "receivers", and the
			// activity closes right after.
			getActivity().setResult(1003, intent);
			getActivity().finish();
		}
	}

	public void shareToSelected() {
		// The current user is dropped from the selection before sharing; the match relies on User
		// equality.
		removeSelected(SessionCache
				.getCurrentUser(this.getActivity()));
		LoadingDialogHelper.showLoading(getActivity());
		final List<User> receivers = new ArrayList<User>();
		List<Kid> userKids = new ArrayList<Kid>();
		for (int i = 0; i < selected.size(); i++) {
			Object object = selected.get(i);
			if (object instanceof User) {
				receivers.add((User) object);
				
			} else if (object instanceof Kid) {
				userKids.add((Kid) object);
			}
		}
		
		shareToUsers(userKids, receivers);
	}

	/**
	 * Kids are mapped to their main parent. Parents cached locally join receivers at once; the
	 * rest are fetched by id, saved, then added; a parent already there is not added again. The
	 * send only happens when every lookup succeeds; on an error the dialog is closed and codes 2,
	 * 3 or 4 show a toast.
	 */
	public void shareToUsers(final List<Kid> kids, final List<User> receivers) {
		// Holds the parent ids still to be fetched from the server, each paired with role 0.
		final List<long[]> list = new ArrayList<long[]>();
		for (int i = 0; i < kids.size(); i++) {
			Kid kid = kids.get(i);
			User user = new UserDao(
					getActivity())
					.getUser(kid.mainParentId,
							0);
			if (user != null) {
				if (!receivers.contains(user))
					receivers.add(user);
			} else {
				list.add(new long[] { kid.mainParentId, 0 });
			}

		}
		// With nothing to fetch, it sends at once and then finishes with result 1003, the same
		// code the fetch path uses.
		if (list.size() == 0) {
			LoadingDialogHelper.dismissLoading();
			sendMediaToUsers(receivers);
			getActivity().setResult(1003);
			getActivity().finish();
		} else {
			UserApi.getUserInfoListByUserIds(getActivity(),
					list, new ZBaseService.ICallBack<List<User>>() {

						@Override
						public void onRequestDone(
								ZResult<List<User>> result) {
							LoadingDialogHelper.dismissLoading();
							// Any code other than 0, 2, 3 and 4 only closes the dialog and leaves
							// the screen open.
							switch (result.resultCode) {
							case 0:
								for (User user : result.t) {
									if (!receivers.contains(user))
										receivers.add(user);
									new UserDao(
											getActivity())
											.saveUser(user);
								}
								sendMediaToUsers(receivers);
								getActivity().setResult(1003);
								getActivity().finish();
								break;
							case 2:
							case 3:
								ToastUtil.showToastRes(getActivity(),
										R.string.z_toast_error_timeout);
								break;
							case 4:
								ToastUtil.showToastRes(getActivity(),
										R.string.z_toast_error_no_net);
								break;
							}
						}
					});
		}
	}

	// 查找已有私聊Id，没有则新建并保存
	private String getPrivateGroupId(User user, String receiverIds) {
		// The receiver key from buildReceiverIds finds an existing private chat. If there is none,
		// a new id is made and saved as a type 0 chat named after the user. The new id is built by
		// string concatenation: current user id 5 gives a random UUID followed by "51", not 6.
		String prigroup_id = (new LatelyChatDao(getActivity()))
				.getPriGroupId(receiverIds);
		if (TextUtils.isEmpty(prigroup_id)) {

			prigroup_id = UUID.randomUUID().toString()
					+ SessionCache.getCurrentUserId(getActivity()) + 1;

			LatelyChat obj = new LatelyChat();
			obj.type = 0;
			obj.receiverIds = receiverIds;
			obj.prigroup_id = prigroup_id;
			obj.groupName = user.name;
			(new LatelyChatDao(getActivity())).save(obj);
		}
		return prigroup_id;
	}

	/**
	 * Orders the pair so the same two people always yield the same key: the other user comes
	 * second when they have a role or a higher id, else first. Example: current id 5, user id 9
	 * role 0 gives "[[5,0],[9,0]]"; user id 3 role 0 gives "[[3,0],[5,0]]".
	 */
	private String buildReceiverIds(User user) {
		String receiver;
		if (user.roleType > 0
				|| user.id > SessionCache
						.getCurrentUserId(this.getActivity())) {
			receiver = "[[" + SessionCache.getCurrentUserId(getActivity())
					+ ",0]," + "[" + user.id + "," + user.roleType + "]]";
		} else {
			receiver = "[[" + user.id + "," + user.roleType + "]," + "["
					+ SessionCache.getCurrentUserId(getActivity()) + ",0]]";
		}
		return receiver;
	}

	// 转发信息到Users.一个接收者给出详细信息
	private void sendMediaToUsers(List<User> receivers) {
		// A single receiver opens that private chat, titled with the receiver's nickname, with the
		// media file paths passed in; no message is sent here.
		if (receivers.size() == 1) {
			User receiver = receivers.get(0);
			String receiverIds = buildReceiverIds(receiver);
			final String prigroup_id = getPrivateGroupId(receiver, receiverIds);
			final String[] url = new String[videos.size()];
			for (int i = 0; i < videos.size(); i++) {
				VideoInfo video = videos.get(i);
				url[i] = video.filePath;
			}
			LoadingDialogHelper.dismissLoading();
			ActivityUser.startChatWithImages(getActivity(),
					0, 0, receiver.nickName,
					prigroup_id, url);
			return;
		}
		// Two or more receivers each get one message per media item, without any chat being
		// opened; an empty list sends nothing.
		for (int i = 0; i < receivers.size(); i++) {
			User receiver = receivers.get(i);
			String receiverIds = buildReceiverIds(receiver);
			final String prigroup_id = getPrivateGroupId(receiver, receiverIds);
			for (VideoInfo video : videos) {
				sendMediaMessage(video.filePath, prigroup_id, receiverIds);
			}
		}
		LoadingDialogHelper.dismissLoading();

	}
	  /**
	   * Inserts the message locally first so its row id is set on obj, then starts the message
	   * service with it.
	   */
	  private void sendMediaMessage(String path, String prigroup_id, String receiverIds) {
		  MessageChat obj = new MessageChat();
		  obj.content = path;
		  obj.type = 0;
		  obj.contentType = 1;
		  // The sender name falls back to "" when the current user has no nickname.
		  obj.senderName = (SessionCache.getCurrentUser(getActivity()).nickName != null ? SessionCache
		    .getCurrentUser(getActivity()).nickName
		    : "");
		  obj.group_id = 0;
		  obj.prigroup_id = prigroup_id;
		  obj.senderId = SessionCache.getCurrentUserId(getActivity());
		  obj.typeSender = 0;
		  if (receiverIds != null) {
		   obj.receiverIds = receiverIds;
		  }
		  obj.createTime = System.currentTimeMillis();

		  obj.status = 1;

		  obj._id = new MessageChatDao(getActivity()).insertChat(obj);

		  MessageService
		    .startServiceForSendMsg(getActivity(), obj);

		 }
}
