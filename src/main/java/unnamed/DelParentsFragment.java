/*
 * Lets the user either remove a vice parent from a kid or hand the main-parent role to another
 * parent, depending on the "del_not_change" argument. initViews reads the mode and the serialized
 * Kid, then loadParents fetches the kid's parents; the result fills accounts, without role-0
 * entries, and backs the list adapter. Tapping a row records selectedIndex, and the right button
 * sends either a delete or a change-main request for accounts.get(selectedIndex). Every response
 * goes to handleResult with an action code (1 load, 2 change, 3 delete), which closes the loading
 * dialog and, on success of 2 or 3, finishes the activity with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.common.net.ZResultCode;
import com.ag.server.kg.model.AccountShort;
import com.ag.server.kg.model.Kid;
import com.solsaro.app.parent.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类包含了更换主parent或删除附属parent
 *
 */
public class DelParentsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private ListView otherParentList;
	private List<AccountShort> accounts = new ArrayList<>();
	/**
	 * True means delete a vice parent and false means change the main parent; it is read from
	 * "del_not_change", which defaults to false.
	 */
	private boolean deleteMode = false;
	/**
	 * -1 means no row picked yet; otherwise a position in accounts, which matches list positions
	 * because the adapter is built on this same list.
	 */
	private int selectedIndex = -1;
	private Kid kid;
	private SelectableRelationAdapter adapter;

	@Override
	public int getLayoutId() {
		return R.layout.z_fragment_del_parents;
	}

	@Override
	public void initViews(View fragmentView) {
		deleteMode = getArguments().getBoolean("del_not_change", false);
		if(deleteMode){
			setTitle(R.string.z_menu_del_other_parents);
		}else{
			setTitle(R.string.z_menu_change_main_parents);
		}
		setRightButton(R.string.z_btn_complete, -1);
		// loadParents reads kid.id right after this, so the arguments must carry a Kid under
		// "Kid".
		kid = (Kid) getArguments().getSerializable("Kid");

		otherParentList = (ListView) fragmentView.findViewById(R.id.item_other_parent);
		otherParentList.setOnItemClickListener(this);
		loadParents();
	}

	private void loadParents(){
		LoadingDialogHelper.showLoading(getActivity());
		UserApi.getAllParents(getActivity(), kid.id, new ZBaseService.ICallBack<List<AccountShort>>() {
			@Override
			public void onRequestDone(ZResult<List<AccountShort>> result) {
				handleResult(result, 1);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
		selectedIndex = index;
		// Only the latest tapped position is kept, so each submit acts on exactly one account.
		adapter.toggleSelection(selectedIndex);
	}

	@Override
	public void onContentClick(View v) {
		if(v.getId() == R.id.btn_right) {
			// Still -1 means no row has been tapped since the view was set up.
			if (selectedIndex == -1) {
				ToastUtil.showToastRes(getActivity(), R.string.z_toast_selected_at_least_one);
			} else {
				LoadingDialogHelper.showLoading(getActivity());
				if (deleteMode) {
					UserApi.delViceParents(getActivity(), kid.id, SessionCache.getCurrentUserId(getActivity()), accounts.get(selectedIndex).id, new ZBaseService.ICallBack<String>() {
						@Override
						public void onRequestDone(ZResult<String> result) {
							handleResult(result, 3);
						}
					});
				} else {
					// Sends the current user's phone number, the chosen account's phone number,
					// the kid id and the current user id.
					UserApi.changeMainPhoneNumber(getActivity(), SessionCache.getCurrentUser(getActivity()).phoneNumber, "", accounts.get(selectedIndex).phoneNumber, kid.id, SessionCache.getCurrentUserId(getActivity()), new ZBaseService.ICallBack<String>() {
						@Override
						public void onRequestDone(ZResult<String> result) {
							handleResult(result, 2);
						}
					});
				}
			}
		}
	}

	private void handleResult(ZResult<?> result, int action){
		LoadingDialogHelper.dismissLoading();
		// The dialog is dismissed before this check so it closes even when the fragment is gone;
		// returning here keeps a late callback away from the views and activity.
		if(destroyed)
			return;

		// 0 is success, 2 and 3 show a timeout, 4 shows no network, and any other code shows the
		// server message or a per-action failure toast.
		switch (result.resultCode) {
			case 0:
				if(action == 1){
					List<AccountShort> list = ((List<AccountShort>)(result.t));
					// A null or empty list leaves accounts untouched, so a reload that returns
					// nothing keeps the rows already shown.
					if(list != null && list.size() > 0){
						accounts.clear();
						for(AccountShort account:list) {
							// 过滤掉 role 为 0 的账号
							if (account.role != 0) {
								accounts.add(account);
							}
						}
					}

					// The adapter is created once, on the first non-empty load, and then reused;
					// it wraps accounts itself, so notifyDataSetChanged shows the cleared and
					// refilled contents.
					if(accounts.size() > 0) {
						if (adapter == null) {
							adapter = new SelectableRelationAdapter(accounts, getActivity());
							otherParentList.setAdapter(adapter);
						}
						adapter.notifyDataSetChanged();
					}

				}else if(action == 2){
					if(kid == null){
						ToastUtil.showToastRes(getActivity(), R.string.z_toast_change_vice_fail);
					}else {
						// The local Kid is changed only after the server accepts, and then saved
						// so SessionCache reflects the new main parent.
						kid.mainParentId = accounts.get(selectedIndex).id;
						SessionCache.updateKid(getActivity(), kid);
						ToastUtil.showToastRes(getActivity(), R.string.z_toast_change_vice_success);
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					}
				}else if(action == 3){
					ToastUtil.showToastRes(getActivity(), R.string.z_toast_del_vice_success);
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
				break;
			case ZResultCode.RESULT_PHONENUMBER_NOT_KID_MAIN_PARENT:
				ToastUtil.showToastRes(getActivity(), R.string.z_toast_vice_not_permission);
				break;
			case 2:
			case 3:
				ToastUtil.showTimeoutError(getActivity());
				break;
			case 4:
				ToastUtil.showNoNetError(getActivity());
				break;
			default:
				// A failed load (action 1) with no server message shows no toast at all.
				if (result != null && !TextUtils.isEmpty(result.resultMessage)) {
					ToastUtil.showToastText(getActivity(), result.resultMessage);
				} else {
					if (action == 2) {
						ToastUtil.showToastRes(getActivity(), R.string.z_toast_change_vice_fail);
					} else if (action == 3) {
						ToastUtil.showToastRes(getActivity(), R.string.z_toast_del_vice_fail);
					}
				}
				break;
		}
	}
}
