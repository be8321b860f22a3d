/*
 * Shows the members of a chat and lets the user manage them, in one of two modes picked from the
 * arguments: group mode when groupId is positive, or private mode when a pri_groupId is given
 * along with a JSON list of [id, roleType] receiver pairs. In both modes, refresh first fills the
 * members list from local DAOs through loadMembers. It then asks the server for fresh data and
 * sends the reply through handleResult, which stores it and calls loadMembers again. The members
 * list is the adapter's backing data. In private mode saveReceivers and onActivityResult keep the
 * receivers list in step with members and copy it into the host activity's result.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.GroupMember;
import com.ag.server.kg.model.GroupUser;
import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.User;
import com.ag.ui.tab1.Activity1First;
import com.google.gson.reflect.TypeToken;
import com.solsaro.app.parent.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室信息界面，显示聊天成员
 */
public class ChatRoomInfoFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private GridView gridView;
	private long groupId;
	/**
	 * Backing list handed to ChatMembersAdapter. It is cleared and refilled in place so the
	 * adapter keeps the same reference. In private mode index 0 is the current user.
	 */
	private List<ItemInfo> members = new ArrayList<ItemInfo>();

	private ChatMembersAdapter adapter;
	/**
	 * 1 for group chat, 2 for private chat. It is read only when the adapter is first built.
	 */
	private int mode = 1;

	/**
	 * Each entry is a pair [userId, roleType]. It comes from the "receivers" argument and is
	 * rewritten by saveReceivers and onActivityResult.
	 */
	private ArrayList<long[]> receivers;
	private String priGroupId;

	@Override
	public int getLayoutId() {
		return R.layout.z_fragment_chat_room_info;
	}

	@Override
	public void initViews(View v) {
		groupId = getArguments().getLong("groupId");

		// A groupId below 1 means private mode, so the private-chat arguments are read only in
		// that case.
		if (groupId < 1) {
			priGroupId = getArguments().getString("pri_groupId");
			String receiversStr = getArguments().getString("receivers");
			if (!TextUtils.isEmpty(receiversStr)) {
				receivers = JsonUtils.fromJson(receiversStr,
						new TypeToken<ArrayList<long[]>>() {
						});
			}
		}
		// With neither a group id nor a private id, the method returns before any listener or
		// adapter is set, and the screen stays empty.
		if (groupId < 1 && TextUtils.isEmpty(priGroupId)) {
			return;
		}

		setTitle(R.string.z_ui_title_chat_room_info);
		gridView = (GridView) v.findViewById(R.id.gridview);
		gridView.setOnItemClickListener(this);
		v.findViewById(R.id.btn_clear).setOnClickListener(this);
		if (groupId > 0) {
			// 群聊
			mode = 1;
			v.findViewById(R.id.btn_del).setVisibility(View.GONE);
		} else {
			// 单聊
			mode = 2;
			v.findViewById(R.id.btn_del).setOnClickListener(this);
		}

		refresh();

	}

	/**
	 * A non-null gu comes from a server reply; null means read the group from GroupDao. In group
	 * mode staff are added first (type 1, label formatted as a teacher name), then kids (type 0).
	 */
	private void loadMembers(GroupUser gu) {
		if (groupId > 0) {
			members.clear();
			if (gu == null) {
				GroupDao groupDao = new GroupDao(getActivity());
				gu = groupDao.getGroupUser(groupId);
			}
			if (gu != null) {
				if (gu.userList != null && gu.userList.size() > 0) {
					for (User u : gu.userList) {
						ItemInfo item = new ItemInfo();
						item.value = u.avatar;
						item.id = u.id;
						item.type = 1;
						item.flags = u.gender;
						// Replaced with an empty string so the formatted teacher label never shows
						// the text "null".
						if (u.name == null) {
							u.name = "";
						}
						item.label = getResources().getString(
								R.string.z_content_teacher_name, u.name);
						members.add(item);
					}
				}
				if (gu.kidList != null && gu.kidList.size() > 0) {
					for (Kid k : gu.kidList) {
						ItemInfo item = new ItemInfo();
						item.value = k.avatar;
						item.id = k.id;
						item.type = 0;
						item.label = k.name;
						item.flags = k.gender;
						members.add(item);
					}
				}
			}
		} else if (!TextUtils.isEmpty(priGroupId)) {
			members.clear();
			// 本地加载
			User me = SessionCache.getCurrentUser(getActivity());
			ItemInfo myItem = new ItemInfo();
			myItem.id = me.id;
			myItem.value = me.avatar;
			myItem.label = me.name;
			myItem.type = me.roleType;
			myItem.flags = me.gender;
			members.add(myItem);

			String name = "";
			if (receivers != null && receivers.size() > 0) {
				for (long[] tmp : receivers) {
					// Pairs of the wrong length, and the pair matching the current user by both id
					// and roleType, are skipped because the user is already in the list.
					if (tmp.length == 2
							&& (tmp[0] != me.id
									|| tmp[1] != me.roleType)) {
						// Receivers not yet stored locally are left out here. They show up once
						// handleResult type 3 has saved them.
						User u = new UserDao(getActivity()).getUser(tmp[0], (int) tmp[1]);
						if (u != null) {
							ItemInfo item = new ItemInfo();
							item.id = u.id;
							item.value = u.avatar;
							item.label = u.name;
							item.type = u.roleType;
							item.flags = u.gender;
							// Collects nicknames joined by commas. A null nickname leaves an empty
							// slot, so "A" followed by a null gives "A,," and then "A," after
							// trimming.
							if (u.nickName != null) {
								name += u.nickName + ",";
							} else {
								name += ",";
							}
							members.add(item);
						}
					}
				}
				// Runs only if at least one receiver was found locally. It cuts the trailing comma
				// and saves the result as the conversation's name.
				if (name.length() > 0) {
					name = name.substring(0, name.length() - 1);
					LatelyChatDao dao = new LatelyChatDao(getActivity());
					dao.updateGroupName(priGroupId, name);
				}
			}

		}

		// The adapter is created once, on the first call. Later calls only notify it, because it
		// already holds the members list.
		if (adapter == null) {
			adapter = new ChatMembersAdapter(getActivity(), members, mode);
			gridView.setAdapter(adapter);
		}

		adapter.notifyDataSetChanged();
	}

	private void refresh() {
		loadMembers(null);

		if (groupId > 0) {
			// Without a current kid, no request is sent and only the local members stay on screen.
			if (SessionCache.getCurrentKid(getActivity()) == null) {
				return;
			}
			// The loading dialog is shown only when the local data holds fewer than two members.
			if (members.size() < 2) {
				LoadingDialogHelper.showLoading(getActivity());
			}

			GroupDao dao = new GroupDao(getActivity());
			GroupService.getGroupMembers(getActivity(), groupId,
					dao.getLastUpdate(groupId),
					new ZBaseService.ICallBack<com.ag.server.kg.model.GroupMember>() {
						@Override
						public void onRequestDone(
								ZResult<com.ag.server.kg.model.GroupMember> result) {
							handleResult(result, 1);
						}
					});

		} else if (!TextUtils.isEmpty(priGroupId) && receivers != null) {

			// Sets reload if any receiver pair has no member with the same id and type. That only
			// controls the loading dialog; the request is sent either way.
			boolean reload = false;

			for (long[] tr : receivers) {
				if (tr != null && tr.length == 2) {
					boolean exist = false;
					for (ItemInfo m : members) {
						if (m.id == tr[0] && m.type == tr[1]) {
							exist = true;
							break;
						}
					}
					if (!exist) {
						reload = true;
						break;
					}
				}
			}
			if (reload) {
				LoadingDialogHelper.showLoading(getActivity());
			}
			UserApi.getUserInfoListByUserIds(getActivity(), receivers,
					new ZBaseService.ICallBack<List<User>>() {

						@Override
						public void onRequestDone(ZResult<List<User>> result) {
							handleResult(result, 3);
						}

					});
		}
	}

	@Override
	public void onContentClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear:
			// 清空聊天记录
			MessageChatDao dao = new MessageChatDao(getActivity());
			// Deletes by both identifiers, so one call covers both group and private mode.
			boolean b = dao.deleteChats(groupId, priGroupId);
			if (b) {
				ToastUtil.showToastRes(getActivity(),
						R.string.z_toast_clear_success);
				getActivity().setResult(-1003);
			} else {
				ToastUtil.showToastRes(getActivity(),
						R.string.z_toast_clear_fail);
			}

			break;
		case R.id.btn_del:
			// 退出并删除会话
			LatelyChatDao latelyDao = new LatelyChatDao(getActivity());
			// On success the activity finishes with result -1004; on failure it stays open and
			// shows a toast.
			boolean suc = latelyDao.deleteByGroup(groupId, priGroupId);
			if (suc) {
				getActivity().setResult(-1004);
				getActivity().finish();
			} else {
				ToastUtil.showToastRes(getActivity(),
						R.string.z_toast_exit_fail);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid has two extra cells after the members: position members.size() opens the picker
		// and members.size()+1 turns on editing. In edit mode, tapping a member removes it,
		// position 0 is refused, and tapping past the members leaves edit mode.
		if (adapter != null) {
			if (adapter.isEditing()) {
				if (position == 0) {
					ToastUtil.showToastRes(getActivity(),
							R.string.z_toast_chat_room_del_error_no_me);
				} else if (position < members.size()) {
					// The dialog is dismissed at the end of saveReceivers.
					LoadingDialogHelper.showLoading(getActivity());
					// 点击删除
					members.remove(position);

					saveReceivers();
				} else {
					adapter.setEditing(false);
				}
			} else {
				if (position < members.size()) {
					// 点击成员本身不处理
				} else if (position == members.size()) {
					// The picker receives the current receivers. Its reply arrives in
					// onActivityResult with request code 1003.
					Activity1First.startForResultWithReceivers(this,
							priGroupId, receivers);
				} else if (position == members.size() + 1) {
					if (!adapter.isEditing()) {
						adapter.setEditing(true);
						saveReceivers();
					}
				}
			}
		}
	}

	/**
	 * Rebuilds receivers from members as [id, type] pairs. It stores the JSON under priGroupId,
	 * copies it into the activity result and redraws the grid. It is called after a removal and
	 * when editing starts.
	 */
	private void saveReceivers() {
		if (receivers == null) {
			receivers = new ArrayList<long[]>();
		}
		receivers.clear();
		for (ItemInfo tmp : members) {
			long[] relation = new long[2];
			relation[0] = tmp.id;
			relation[1] = tmp.type;
			receivers.add(relation);
		}
		String receiversStr = JsonUtils.toJson(receivers);
		MessageChatDao dao = new MessageChatDao(getActivity());
		dao.updateReceiverIds(priGroupId, receiversStr);

		setResultWithReceivers(receiversStr);

		adapter.notifyDataSetChanged();
		LoadingDialogHelper.dismissLoading();
	}

	/**
	 * Returns the receiver JSON to the caller under "receiverIds" with result code -1002.
	 */
	private void setResultWithReceivers(String receiversStr) {
		Intent intent = new Intent();
		intent.putExtra("receiverIds", receiversStr);
		getActivity().setResult(-1002, intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the request code and the result code must be 1003.
		if (requestCode == 1003
				&& resultCode == 1003 && data != null) {
			String receiversStr = data.getStringExtra("receivers");

			List<long[]> pickedReceivers = JsonUtils.fromJson(receiversStr,
					new TypeToken<List<long[]>>() {
					});
			// 将新加入的群成员设置为返回结果
			if (pickedReceivers != null && pickedReceivers.size() > 0) {
				if (receivers == null) {
					receivers = new ArrayList<long[]>();
				}
				receivers.clear();
				receivers.addAll(pickedReceivers);
				setResultWithReceivers(receiversStr);
			}

			// 刷新界面
			refresh();

		}
	}

	/**
	 * type 1 is a group-member reply and type 3 a user-info reply. type 2 only shows a success or
	 * failure toast. The dialog is dismissed first, so it closes even when the fragment is already
	 * gone.
	 */
	private <T> void handleResult(ZResult<T> result, int type) {

		LoadingDialogHelper.dismissLoading();

		if (destroyed || getActivity() == null) {
			return;
		}

		switch (result.resultCode) {
		case 0:
			if (type == 1) {
				// 刷新群成员结果返回
				@SuppressWarnings("unchecked")
				final GroupMember gm = ((GroupMember) result.t);
				if (gm != null) {

					// Built from the reply so the grid updates right away, while the database
					// write runs on another thread.
					GroupUser gu = new GroupUser();
					gu.kidList = gm.kidList;
					gu.userList = gm.staffList;
					// 在另一个线程保存至数据库
					ThreadPoolHelper.execute(new Runnable() {

						@Override
						public void run() {
							GroupUser gu = new GroupDao(getActivity())
									.getGroupUser(groupId);
							if (gm.staffList != null && gm.staffList.size() > 0) {
								for (User u : gm.staffList) {
									if (gu.userList != null
											&& gu.userList.size() > 0) {
										boolean exist = false;
										for (User lu : gu.userList) {
											if (u.id == lu.id) {
												exist = true;
												break;
											}
										}
										if (!exist) {
											new GroupDao(getActivity())
													.saveGroupUser(0, u.id, groupId);
										}
									}
								}
							} else {
								new GroupDao(getActivity())
										.clearGroupUsers(groupId);
							}
							if (gm.kidList != null && gm.kidList.size() > 0) {
								for (Kid k : gm.kidList) {
									if (gu.kidList != null
											&& gu.kidList.size() > 0) {
										boolean exist = false;
										for (Kid lk : gu.kidList) {
											if (k.id == lk.id) {
												exist = true;
												break;
											}
										}
										if (!exist) {
											new GroupDao(getActivity())
													.saveGroupUser(k.id, 0, groupId);
										}
									}
								}
							} else {
								new GroupDao(getActivity())
										.clearGroupKids(groupId);
							}

							new GroupDao(getActivity()).saveGroupMembers(groupId, gm);
						}
					});
					// 刷新显示
					loadMembers(gu);

				}
			} else if (type == 2) {
				// 删除群成员结果返回
				ToastUtil.showToastRes(getActivity(),
						R.string.z_toast_del_success);

			} else if (type == 3) {
				@SuppressWarnings("unchecked")
				List<User> us = (List<User>) result.t;
				if (us != null && us.size() > 0) {
					for (User u : us) {
						// Each user is stored locally and the list is rebuilt, so receivers that
						// loadMembers skipped now appear.
						new UserDao(getActivity()).saveUser(u);
					}
					loadMembers(null);
				}
			}
			break;
		// Codes 2 and 3 both show the timeout toast; code 4 shows the no-network toast.
		case 2:
		case 3:
			ToastUtil.showTimeoutError(getActivity());
			break;
		case 4:
			ToastUtil.showNoNetError(getActivity());
			break;
		default:
			if (type == 2) {
				// 删除群成员结果返回
				ToastUtil.showToastRes(getActivity(),
						R.string.z_toast_del_fail);
			}
			break;
		}
	}
}
