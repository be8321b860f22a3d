/*
 * Edits one field of the current user's own profile, chosen by the "user_info_type" view id, in
 * the same way the kid editor works on a Kid. initViews sets title, hint and length limit, plus a
 * phone keyboard for the work phone. Submit builds a new User holding only the edited field and
 * sends it via updateUserInfo with no kid and 0. On success handleResult writes the value into the
 * cached current user, stores it with setCurrentUser, calls Activity4First.startDefault and
 * finishes.
 */
package unnamed;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.User;
import com.ag.ui.tab4.Activity4First;
import com.solsaro.app.parent.R;

public class EditUserInfoFragment extends BaseFragment{
	private EditText input;
	/**
	 * 0 matches no case, leaving the name title and hint with no length filter.
	 */
	private int infoType = 0;

	@Override
	public int getLayoutId() {
		return R.layout.z_fragment_edit_userinfo;
	}

	@Override
	public void initViews(View fragmentView) {
		setRightButton(R.string.z_btn_complete, -1).setOnClickListener(this);
		input = (EditText) fragmentView.findViewById(R.id.content);
		infoType = getArguments().getInt("user_info_type");

		int titleId = R.string.z_ui_title_edit_name;
		int hintId = R.string.z_hint_input_name;
		switch (infoType){
			case R.id.name:
				titleId = R.string.z_ui_title_edit_name;
				hintId = R.string.z_hint_input_name;
				input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});//用户名长度最大为20
				break;
			case R.id.item_nickname:
				titleId = R.string.z_ui_title_edit_nickname;
				hintId = R.string.z_hint_input_nickname;
				input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
				break;
			case R.id.item_workphone:
				titleId = R.string.z_ui_title_edit_workphone;
				hintId = R.string.z_hint_input_workphone;
				// Only the keyboard changes; the length is still capped at 20 like the name
				// fields.
				input.setInputType(InputType.TYPE_CLASS_PHONE);
				input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
				break;
			case R.id.item_education:
				titleId = R.string.z_ui_title_edit_education;
				hintId = R.string.z_hint_input_education;
				input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
				break;
			case R.id.item_work:
				titleId = R.string.z_ui_title_edit_work;
				hintId = R.string.z_hint_input_work;
				input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
				break;
			case R.id.item_jobtitle:
				titleId = R.string.z_ui_title_edit_jobtitle;
				hintId = R.string.z_hint_input_jobtitle;
				input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
				break;
		}

		setTitle(titleId);
		input.setHint(hintId);
	}


	@Override
	public void onContentClick(View v) {
		IntentUtils.hideKeyboard(getActivity(), input);
		if(v.getId() == R.id.btn_right){
			final String text = input.getText().toString().trim();
			if(TextUtils.isEmpty(text)){
				ToastUtil.showToastRes(getActivity(), R.string.z_toast_input_not_null);
			}else{
				LoadingDialogHelper.showLoading(getActivity());
				// No id is set on this User; the user id travels as a separate argument to
				// updateUserInfo.
				User user = new User();
				switch (infoType){
					case R.id.name:
						user.name = text;
						break;
					case R.id.item_nickname:
						user.nickName = text;
						break;
					case R.id.item_workphone:
						user.workphone = text;
						break;
					case R.id.item_education:
						user.education = text;
						break;
					case R.id.item_work:
						// The item_work field is stored as company.
						user.company = text;
						break;
					case R.id.item_jobtitle:
						user.jobTitle = text;
						break;
				}

				UserApi.updateUserInfo(getActivity(), SessionCache.getCurrentUserId(getActivity()), user, null, 0, new ZBaseService.ICallBack<String>() {
					@Override
					public void onRequestDone(ZResult<String> result) {
						handleResult(result, text);
					}
				});
			}
		}
	}

	private void handleResult(ZResult<String> result, String newValue){
		LoadingDialogHelper.dismissLoading();
		if(destroyed)
			return;

		switch (result.resultCode){
			case 0:
				// The cached user is changed only after the server accepts, so a failed request
				// leaves the cache as it was.
				User user = SessionCache.getCurrentUser(getActivity());
				switch (infoType){
					case R.id.name:
						user.name = newValue;
						break;
					case R.id.item_nickname:
						user.nickName = newValue;
						break;
					case R.id.item_workphone:
						user.workphone = newValue;
						break;
					case R.id.item_education:
						user.education = newValue;
						break;
					case R.id.item_work:
						user.company = newValue;
						break;
					case R.id.item_jobtitle:
						user.jobTitle = newValue;
						break;
				}
				// Stored back so later reads from SessionCache see the new value.
				SessionCache.setCurrentUser(getActivity(), user);
				ToastUtil.showToastRes(getActivity(), R.string.z_toast_update_success);
				Activity4First.startDefault(this);
				getActivity().finish();
				break;
			case 2:
			case 3:
				ToastUtil.showTimeoutError(getActivity());
				break;
			case 4:
				ToastUtil.showNoNetError(getActivity());
				break;
			// Any other code shows the generic failure toast and ignores the server's
			// resultMessage.
			default:
				ToastUtil.showToastRes(getActivity(), R.string.z_toast_update_fail);
				break;
		}
	}
}
