/*
 * Lists the friend entries in the local friend store and lets the user accept a pending request by
 * tapping it. On success that entry's stored status becomes 0 and the list is reloaded from the
 * store. The list is also reloaded on every resume, and opening the screen clears the "contacts"
 * unread count.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.Friends;
import com.ag.server.kg.model.User;
import com.ag.ui.tab1.Activity1Third;
import com.solsaro.app.parent.R;

import java.util.ArrayList;
import java.util.List;

public class NewFriendsFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private ListView listView;

	/**
	 * Shared with the adapter built once in loadFriendsFromDb and refilled in place.
	 */
	private List<Friends> friends = new ArrayList<Friends>();

	private FriendListAdapter adapter = null;

	@Override
	public int getLayoutId() {
		return R.layout.z_fragment_new_friends;
	}

	@Override
	public void initViews(View root) {
		setTitle(R.string.z_item_new_friends);
		setRightButton(R.string.z_btn_add_friend, -1);
		
		listView = (ListView) root.findViewById(R.id.item_listview);
		listView.setOnItemClickListener(this);
		if (MessageCounter.getCount(getActivity(),
				"contacts") > 0) {
			MessageCounter.removeCount(getActivity(),
					"contacts");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshList();
	}

	private void refreshList() {
		loadFriendsFromDb();
	}
	 
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, long id) {
		// The position guard skips any position past the loaded entries, and only entries with
		// status 2 react. The tapped request is kept in selectedFriend so that action 2 in
		// handleResult can update it.
		if (position < friends.size()) {
			final Friends request = friends.get(position);
			if (request.status == 2) {
				this.selectedFriend = request;
				final User item = request.friend;
				LoadingDialogHelper.showLoading(getActivity());
				FriendService.agreeFriend(getActivity(),
						SessionCache.getCurrentUserId(getActivity()),
						item.id, item.roleType, new ZBaseService.ICallBack<String>() {

							@Override
							public void onRequestDone(ZResult<String> result) {
								handleResult(result, 2);
							};

						});
			}
		}
	}

	@Override
	public void onContentClick(View widget) {
		if (widget.getId() == R.id.btn_right) {
			Activity1Third.start(getActivity());
		}
	}

	// 载入好友数据
	private void loadFriendsFromDb() {
		// A null result keeps the current entries; any other result replaces them, even an empty
		// one.
		List<Friends> data = (new FriendStore(getActivity())).getFriends();
		if (data != null && data.size() >= 0) {

			friends.clear();
			friends.addAll(data);

			if (adapter == null) {

				adapter = new FriendListAdapter(friends,
						NewFriendsFragment.this.getActivity());
				listView.setAdapter(adapter);

			}
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * The request waiting on the agree call; set on tap and read only by action 2.
	 */
	private Friends selectedFriend = null;

	/**
	 * Action 1 stores every received friend entry and reloads. Action 2 sets the accepted
	 * request's status to 0, stores it, shows the success toast and reloads. Codes 2 and 3 show
	 * the timeout toast and 4 the no-network toast. Any other code shows no-content for action 1;
	 * for action 2 it shows the server's message, or the fail toast when there is none.
	 */
	@SuppressWarnings("unchecked")
	private <T> void handleResult(ZResult<T> result, int actionId) {

		LoadingDialogHelper.dismissLoading();
		if (getActivity() == null)
			return;

		switch (result.resultCode) {
		case 0:
			if (actionId == 1) {
				List<Friends> received = (List<Friends>) result.t;

				if (received != null) {
					FriendStore friendStore = new FriendStore(getActivity());
					for (Friends item : received) {
						friendStore.saveFriend(item.friendId, item.status,
								item.typeFriend, item.friend);
					}
					loadFriendsFromDb();
				}
			} else if (actionId == 2) {
				selectedFriend.status = 0;
				(new FriendStore(getActivity())).saveFriend(
						selectedFriend.friendId, selectedFriend.status,
						selectedFriend.typeFriend, selectedFriend.friend);
				ToastUtil.showToastRes(getActivity(),
						R.string.z_toast_add_vice_success);

				loadFriendsFromDb();
			}
			break;

		case 2:
		case 3:
			ToastUtil.showTimeoutError(this.getActivity());
			break;
		case 4:
			ToastUtil.showNoNetError(this.getActivity());
			break;

		default:

			if (actionId == 1) {
				ToastUtil.showToastRes(getActivity(),
						R.string.z_toast_no_content);
			} else if (actionId == 2) {
				if (result != null && !TextUtils.isEmpty(result.resultMessage)) {
					ToastUtil.showToastText(getActivity(), result.resultMessage);
				} else {
					ToastUtil.showToastRes(getActivity(),
							R.string.z_toast_add_vice_fail);
				}

			}

			break;
		}

	}

}
