/*
 * Lets the user pick people as [id, role] pairs, then either starts private chats that share
 * images or returns the updated receiver list to its caller. The pairs from the "receivers" extra
 * seed both selectedIds and originalIds, and submitSelection merges candidateIds into selectedIds.
 * In share mode each picked user is looked up locally and missing ones are fetched through
 * RequestCallback. createChatWith then finds or creates each private chat and either opens it or
 * sends every image into it. Otherwise the merged list is saved and returned with result code
 * 1003.
 */
package com.ag.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.LatelyChat;
import com.ag.server.kg.model.MessageChat;
import com.ag.server.kg.model.User;
import com.google.gson.reflect.TypeToken;
import com.solsaro.app.parent.R;
import com.solsaro.app.parent.services.MessageService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.ContactsCheckFragment;
import unnamed.GroupCheckFragment;
import unnamed.JsonUtils;
import unnamed.LatelyChatDao;
import unnamed.LoadingDialogHelper;
import unnamed.MessageChatDao;
import unnamed.SessionCache;
import unnamed.ToastUtil;
import unnamed.UserApi;
import unnamed.UserDao;

public class ActivityUser3 extends BaseActivity implements
		BaseActivity.FragmentSwitcher {

	/**
	 * Read from the "isShare" extra; decides in submitSelection between sharing images and
	 * returning receivers.
	 */
	public boolean isShare = false;
	private String[] sharedImagePaths = null;
	private int fragmentId = 1;
	private BaseFragment currentFragment = null;
	private boolean useDefaultFragment = false;
	/**
	 * Working selection: starts as the decoded "receivers" pairs and only grows, through the merge
	 * in submitSelection.
	 */
	protected List<long[]> selectedIds = new ArrayList<long[]>();
	public List<long[]> candidateIds = new ArrayList<long[]>();
	/**
	 * Unchanged copy of the launch pairs; equal sizes after the merge mean no new pair was added.
	 */
	public List<long[]> originalIds = new ArrayList<long[]>();
	private String priGroupId = null;

	/**
	 * Only two-element arrays are accepted, and one equal by value to a stored pair is dropped, so
	 * adding {7,0} twice stores it once.
	 */
	public void addCandidate(long[] id) {
		if (id == null || id.length != 2) {
			return;
		}
		if (candidateIds.size() != 0) {
			// the id is kept only when no stored entry equals it
			long[] kept = id;
			for (long[] i : candidateIds) {
				if (i[0] == id[0] && i[1] == id[1]) {
					kept = null;
					break;
				}
			}
			id = kept;
		}
		if (id != null) {
			candidateIds.add(id);
		}

	}

	public void removeCandidate(long[] id) {
		if (id == null || id.length != 2) {
			return;
		}
		// List.remove compares arrays by identity, so the stored array equal by value is found
		// first and that instance is removed.
		long[] target = null;
		for (long[] i : candidateIds) {
			if (i[0] == id[0] && i[1] == id[1]) {
				target = i;
				break;
			}
		}
		if (target != null) {
			candidateIds.remove(target);
		}
	}

	public void submitSelection() {
		LoadingDialogHelper.showLoading(this);
		// The merge and lookups run in a Runnable posted to the calling thread's message queue,
		// after this method has returned.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (selectedIds.size() == 0) {
					selectedIds.addAll(candidateIds);
				} else {
					// Looping over a copy lets selectedIds grow inside the loop without a
					// ConcurrentModificationException.
					ArrayList<long[]> old = new ArrayList<long[]>();
					old.addAll(selectedIds);
					// a candidate is added only when no stored entry equals it
					candidates:
					for (long[] n : candidateIds) {
						for (long[] o : old) {
							if (n[0] == o[0] && n[1] == o[1]) {
								continue candidates;
							}
						}
						selectedIds.add(n);
					}
				}
				// Because the merge only adds, a size equal to originalIds means nothing new was
				// picked: with two launch pairs and only those two as candidates, both sizes are
				// 2, so the toast shows and the screen stays open.
				if (selectedIds == null || selectedIds.size() < 1 || selectedIds.size() == originalIds.size()) {
					LoadingDialogHelper.dismissLoading();
					ToastUtil.showToastRes(ActivityUser3.this, R.string.z_toast_add_select_no_user);
				} else {
					if (isShare) {
						// A send tried again after a failed fetch starts from empty lists.
						resolvedUsers.clear();
						unresolvedIds.clear();
						for (long[] i : selectedIds) {
							User u = new UserDao(ActivityUser3.this).getUser(i[0], (int) i[1]);
							if (u != null) {
								resolvedUsers.add(u);
							} else {
								unresolvedIds.add(i);
							}
						}
						// With exactly one user createChatWith dismisses the loading dialog
						// itself, so it is dismissed here only for other counts.
						if (resolvedUsers.size() == selectedIds.size()) {
							for (User u : resolvedUsers) {
								createChatWith(u);
							}
							if (resolvedUsers.size() != 1) {
								LoadingDialogHelper.dismissLoading();
							}
							finish();
						} else {
							// Only pairs missing locally are requested; the callback adds the
							// fetched users to those already resolved.
							UserApi.getUserInfoListByUserIds(ActivityUser3.this, unresolvedIds,
									new RequestCallback());
						}
					} else {
						// The merged pairs are stored as the JSON receiver list for priGroupId and
						// sent back in the "receivers" extra.
						String receiver = JsonUtils.toJson(selectedIds);
						new MessageChatDao(ActivityUser3.this).updateReceiverIds(priGroupId, receiver);
						LoadingDialogHelper.dismissLoading();
						Intent intent = new Intent();
						intent.putExtra("receivers", receiver);
						setResult(1003, intent);
						finish();
					}
				}
			}
		});
	}

	/**
	 * Loading is dismissed first for every result code; code 0 saves each fetched user and creates
	 * all chats, codes 2, 3 and 4 show an error toast and keep the screen open, and other codes do
	 * nothing more.
	 */
	class RequestCallback implements ZBaseService.ICallBack<List<User>> {

		@Override
		public void onRequestDone(ZResult<List<User>> result) {
			LoadingDialogHelper.dismissLoading();
			switch (result.resultCode) {
				case 0: {
					resolvedUsers.addAll(result.t);
					for (User u : result.t) {
						new UserDao(ActivityUser3.this).saveUser(u);
					}
					for (User u : resolvedUsers) {
						createChatWith(u);
					}
					finish();
					break;
				}
				case 2:
				case 3: {
					ToastUtil.showToastRes(ActivityUser3.this, R.string.z_toast_error_timeout);
					break;
				}
				case 4: {
					ToastUtil.showToastRes(ActivityUser3.this, R.string.z_toast_error_no_net);
					break;
				}
			}
		}
	}

	/**
	 * Shared between submitSelection and RequestCallback because the fetch completes later.
	 */
	List<User> resolvedUsers = new ArrayList<User>();
	List<long[]> unresolvedIds = new ArrayList<long[]>();

	private void createChatWith(User user) {
		String receiverIds;
		// The pair order depends only on the two users, so the same two users always build the
		// same string, which is used as the lookup key. For example, current user 5 and user 3
		// with role 0 give "[[3,0],[5,0]]", the form the chat room writes.
		if (user.roleType > 0 || user.id > SessionCache.getCurrentUserId(this)) {
			receiverIds = "[[" + SessionCache.getCurrentUserId(this) + ",0],[" + user.id + "," + user
					.roleType + "]]";
		} else {
			receiverIds = "[[" + user.id + "," + user
					.roleType + "],[" + SessionCache.getCurrentUserId(this) + ",0]]";
		}


		String priGroupId = new LatelyChatDao(this).getPriGroupId(receiverIds);
		if (priGroupId == null) {
			// The new id is a random UUID followed by the current user id and the digit 1; user 5
			// gives the UUID then "51". The chat is saved under the key with the user's name.
			priGroupId = UUID.randomUUID().toString() + SessionCache.getCurrentUserId(this) + 1;
			LatelyChat latelyChat = new LatelyChat();
			latelyChat.type = 0;
			latelyChat.receiverIds = receiverIds;
			latelyChat.prigroup_id = priGroupId;
			latelyChat.groupName = user.name;
			new LatelyChatDao(this).save(latelyChat);
		}
		// One pick opens that chat with the images passed to it; several picks send each image as
		// its own message to every chat without opening any.
		if (selectedIds.size() == 1) {
			LoadingDialogHelper.dismissLoading();
			ActivityUser.startChatWithImages(this, 0L, 0, user.name, priGroupId, sharedImagePaths);
		} else {
			if (sharedImagePaths != null) {

				for (String imagePath : sharedImagePaths) {
					sendMessage(imagePath, priGroupId, receiverIds);
				}
			}
		}

	}

	private void sendMessage(String content, String prigroup_id, String receiverIds) {
		MessageChat messageChat = new MessageChat();
		messageChat.content = content;
		messageChat.type = 0;
		messageChat.contentType = 1;
		messageChat.senderName = SessionCache.getCurrentUser(this).name;
		messageChat.group_id = 0;
		messageChat.prigroup_id = prigroup_id;
		messageChat.senderId = SessionCache.getCurrentUserId(this);
		messageChat.typeSender = 0;
		if (receiverIds != null) {
			messageChat.receiverIds = receiverIds;
		}
		messageChat.createTime = System.currentTimeMillis();
		messageChat.status = 1;
		// The local row id is set before the hand-off, so the object MessageService receives
		// carries it.
		messageChat._id = new MessageChatDao(this).insertChat(messageChat);
		MessageService.startServiceForSendMsg(this, messageChat);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_activity_common);
		initFromIntent();
	}

	private void initFromIntent() {
		if (getIntent() != null) {
			fragmentId = getIntent().getIntExtra("fragmentId", -1);
			if (fragmentId == -1) {
				super.onBackPressed();
				return;
			}

			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				String receivers = bundle.getString("receivers");
				priGroupId = bundle.getString("pri_groupId");
				isShare = bundle.getBoolean("isShare");
				sharedImagePaths = bundle.getStringArray("sharedImagePath");
				// Empty or missing receivers leave both lists empty; a decoded list fills both,
				// making originalIds the baseline submitSelection compares against.
				if (!TextUtils.isEmpty(receivers)) {
					List<long[]> users = JsonUtils.fromJson(receivers, new TypeToken<List<long[]>>() {
					});
					if (users != null) {
						selectedIds.addAll(users);
						originalIds.addAll(users);
					}
				}

				this.useDefaultFragment = bundle.getBoolean("defaultFragment", false);
			}
			this.switchFragment(fragmentId, bundle, false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void switchFragment(int fragmentId, Bundle bundle, boolean animated) {
		this.fragmentId = fragmentId;
		switch (fragmentId) {
			case 1: {
				currentFragment = new ContactsCheckFragment();
				if (useDefaultFragment) {
					useDefaultFragment = false;
					replaceFragment(R.id.settings_container, bundle, currentFragment);
				} else {
					replaceFragmentAnimated(R.id.settings_container, currentFragment, bundle, animated);
				}
				break;
			}
			case 2: {
				currentFragment = new GroupCheckFragment();
				if (useDefaultFragment) {
					useDefaultFragment = false;
					replaceFragment(R.id.settings_container, bundle, currentFragment);
				} else {
					replaceFragmentAnimated(R.id.settings_container, currentFragment, bundle, animated);
				}
				break;
			}
			default: {
				super.onBackPressed();
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		switch (fragmentId) {
			case 1: {
				this.switchFragment(0, null, true);
				break;
			}
			// From the group list back returns to the contact list with animation; from the
			// contact list id 0 closes the activity.
			case 2: {
				this.switchFragment(1, null, true);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
