/*
 * Lets the user look up another user by phone number and send a friend request to a tapped result.
 * onButtonClick checks the typed number and starts the lookup, and onItemClick starts the add
 * request. Both network callbacks lead into handleResult, which closes the loading dialog and
 * branches on an action code (1 for search, 2 for add) and on the result code. A successful add
 * stores the friend locally through addFriend, using the server's reply string as the stored
 * state, and then finishes the activity.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.User;
import com.ag.ui.widget.SearchBarView;
import com.solsaro.app.parent.R;

import java.util.ArrayList;
import java.util.List;

public class AddFriendFragment extends BaseFragment implements AdapterView.OnItemClickListener, SearchBarView.OnButtonClickListener{
	private SearchBarView searchBar;
	private ListView listView;
	private View dividerView;
	private UserListAdapter adapter;
	/**
	 * Reused across searches: showUsers clears and refills it before handing it to the adapter.
	 */
	private List<User> users = new ArrayList<User>();
	
	@Override
	public int getLayoutId() {
		return R.layout.z_fragment_contacts_add;
	}

	@Override
	public void initViews(View view) {
		setTitle(R.string.z_menu_add_friends);
		searchBar = (SearchBarView) view.findViewById(R.id.searchBar);
		searchBar.setOnButtonClickListener(this);
		searchBar.setTipText(R.string.z_hint_input_phone_l);
		
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		dividerView = view.findViewById(R.id.deviderView);
		
		adapter = new UserListAdapter(getActivity());
		listView.setAdapter(adapter);
	}
	
	/**
	 * Replaces the shown results with data. An empty result hides the divider and shows a
	 * not-found toast instead.
	 */
	private void showUsers(List<User> data){
		users.clear();
		users.addAll(data);
		adapter.setUsers(users);
		if(data != null && data.size() > 0){
			dividerView.setVisibility(View.VISIBLE);
		}else{
			dividerView.setVisibility(View.GONE);
			ToastUtil.showToastRes(getActivity(), R.string.z_toast_no_found_user);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final User user = (User)parent.getItemAtPosition(position);
		
		final User selfUser = SessionCache.getCurrentUser(getActivity());
		if(user != null && selfUser != null){
			// Both id and roleType must match for the user to count as the current user, so the
			// same id under another role can still be added.
			if(user.id == selfUser.id && user.roleType == selfUser.roleType){
				//如果是添加自己，提示用户不要添加自己
				ToastUtil.showToastRes(getActivity(), R.string.z_toast_add_self_friend);
			}else{
				LoadingDialogHelper.showLoading(getActivity());
				// user is final so the callback can pass that exact user to handleResult, which
				// saves it on success.
				FriendService.addFriend(getActivity(), SessionCache.getCurrentUserId(getActivity()), user.id, user.roleType, new ZBaseService.ICallBack<String>() {
					@Override
					public void onRequestDone(ZResult<String> result) {
						handleResult(result, 2, user);
					}
				});
			}
		}
	}

	@Override
	public void onButtonClick(View btn) {
		// Trimmed first, so input of only spaces counts as empty.
		String content = searchBar.getContent().trim();
		if(TextUtils.isEmpty(content)){
			ToastUtil.showToastRes(getActivity(), R.string.z_hint_input_phone);
		}else if(!IntentUtils.isValidPhone(content)){
			ToastUtil.showToastRes(getActivity(), R.string.z_toast_input_phone_error);
		}else{
			searchBar.showKeyboard();
			LoadingDialogHelper.showLoading(getActivity());
			UserApi.getUserInfoByPhoneNumber(getActivity(), content, 0, new ZBaseService.ICallBack<List<User>>() {
				@Override
				public void onRequestDone(ZResult<List<User>> result) {
					handleResult(result, 1, null);
				}
			});
		}
	}

	@Override
	public void onContentClick(View v) {
		
	}
	
	/**
	 * state is the server reply ("0" or "1", from handleResult) parsed to an int. Parse or store
	 * errors are printed and swallowed, so the caller still finishes the activity.
	 */
	private void addFriend(String state, User user) {
		if (user != null) {
			try {
				FriendStore friendStore = new FriendStore(getActivity());
				friendStore.saveFriend(user.id,Integer.parseInt(state),user.roleType,user);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Result code 0 is success, 2 and 3 show a timeout toast, 4 shows a no-network toast, and any
	 * other code shows a failure toast for the action. The dialog is dismissed before the activity
	 * check, so it closes even when the fragment has detached.
	 */
	private <T> void handleResult(ZResult<T> result, int action, User user) {
		LoadingDialogHelper.dismissLoading();
		// The callback can arrive after the fragment has detached, so nothing touches the activity
		// after that.
		if(getActivity() == null)
			return;
		switch(result.resultCode){
			case 0:
				if(action == 1){
					//显示查询结果
					List<User> resultList = (List<User>)result.t;
					showUsers(resultList);
				}else if(action == 2){
					// Replies "0" and "1" both count as an add but show different toasts. Any
					// other reply, including null, counts as a failure.
					if(result.data != null && result.data.equals("0")){
						addFriend(result.data, user);
						getActivity().finish();
						ToastUtil.showToastRes(getActivity(), R.string.z_toast_add_vice_success);
					}else if (result.data != null && result.data.equals("1")) {
						addFriend(result.data, user);
						getActivity().finish();
						ToastUtil.showToastRes(getActivity(), R.string.z_toast_add_ing_success);
					}else{
						ToastUtil.showToastRes(getActivity(), R.string.z_toast_add_vice_fail);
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
				if(action == 1){
					ToastUtil.showToastRes(getActivity(), R.string.z_toast_no_content);
				}else if(action == 2){
					ToastUtil.showToastRes(getActivity(), R.string.z_toast_add_vice_fail);
				}
		}
	}
}
