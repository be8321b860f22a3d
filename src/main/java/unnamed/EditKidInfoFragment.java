/*
 * Edits one field of a kid's profile, chosen by the "user_info_type" argument, which holds a view
 * id such as R.id.name or R.id.item_idcard. initViews sets title, hint and length limit from that
 * id, and for the ID card field also restricts keys and gates the complete button. On submit, a
 * new Kid holding only the kid's id and the edited field is sent through updateUserInfo. On
 * success handleResult writes the same field into the Kid from the arguments, saves it to
 * SessionCache and passes it to Activity4First.startFragment6ForResult before finishing.
 */
package unnamed;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.common.net.ZResultCode;
import com.ag.server.kg.model.Kid;
import com.ag.ui.tab4.Activity4First;
import com.solsaro.app.parent.R;

public class EditKidInfoFragment extends BaseFragment {
	private EditText input;
	/**
	 * Holds a view id, not an index; 0 matches no case, so the name title and hint are used and no
	 * length filter is set.
	 */
	private int infoType = 0;

	@Override
	public int getLayoutId() {
		return R.layout.z_fragment_edit_userinfo;
	}

	@Override
	public void initViews(View fragmentView) {
		infoType = getArguments().getInt("user_info_type");
		input = (EditText) fragmentView.findViewById(R.id.content);
		setRightButton(R.string.z_btn_complete, -1).setOnClickListener(this);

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
			case R.id.item_idcard:
				titleId = R.string.z_ui_title_edit_idcard;
				hintId = R.string.z_hint_input_idcard;
				// For the ID card the button starts disabled and only the text watcher below can
				// enable it.
				rightButton.setEnabled(false);
				input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
				// Only digits and capital X are accepted; NumberKeyListener rejects any other
				// character typed.
				input.setKeyListener(new NumberKeyListener() {//只能容纳数字以及大写字母X的键盘
					@Override
					public int getInputType() {
						return InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
					}

					@Override
					protected char[] getAcceptedChars() {
						return new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'X'};
					}
				});

				input.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Enabled for 18 characters without X, or when the first X is at index 17;
						// with the 18-character filter that X is the last character. Example: 17
						// digits plus X gives indexOf 17 and enables; "12X" gives 2 and disables;
						// 18 digits enables.
						if ((s.length() == 18 && s.toString().indexOf("X") == -1) || s.toString().indexOf("X") == 17) {//如果输入框的内容符合要求，完成按钮可点
							rightButton.setEnabled(true);
						} else {
							rightButton.setEnabled(false);
						}
					}
				});
				break;
			case R.id.item_country:
				titleId = R.string.z_ui_title_edit_country;
				hintId = R.string.z_hint_input_country;
				input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
				break;
			case R.id.item_bloodtype:
				titleId = R.string.z_ui_title_edit_bloodtype;
				hintId = R.string.z_hint_input_bloodtype;
				input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
				break;
			case R.id.item_allergy:
				titleId = R.string.z_ui_title_edit_allergy;
				hintId = R.string.z_hint_input_allergy;
				input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
				break;
		}

		setTitle(titleId);
		input.setHint(hintId);
	}


	@Override
	public void onContentClick(View v) {
		IntentUtils.hideKeyboard(getActivity(), input);
		if(v.getId() == R.id.btn_right){
			// Trimmed, so input of only spaces counts as empty.
			final String text = input.getText().toString().trim();
			if(TextUtils.isEmpty(text)){
				ToastUtil.showToastRes(getActivity(), R.string.z_toast_input_not_null);
			}else{
				LoadingDialogHelper.showLoading(getActivity());
				// A new Kid, so only the id and the one edited field are filled in the request.
				Kid kid = new Kid();
				kid.id = ((Kid) getArguments().getSerializable("Kid")).id;
				switch (infoType){
					case R.id.name:
						kid.name = text;
						break;
					case R.id.item_nickname:
						kid.nickName = text;
						break;
					case R.id.item_idcard:
						kid.idCard = text;
						break;
					case R.id.item_country:
						kid.country = text;
						break;
					case R.id.item_bloodtype:
						kid.bloodType = text;
						break;
					case R.id.item_allergy:
						kid.allergyHistory = text;
						break;
				}

				// Passes no User, the kid and 1, where the user-profile editor passes a User, no
				// kid and 0.
				UserApi.updateUserInfo(getActivity(), SessionCache.getCurrentUserId(getActivity()), null, kid, 1, new ZBaseService.ICallBack<String>() {
					@Override
					public void onRequestDone(ZResult<String> result) {
						// text is final so the callback can capture it and apply the same value
						// locally after success.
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
				// The change is applied to the Kid read from the arguments, not to the one sent in
				// the request.
				Kid kid = (Kid) getArguments().getSerializable("Kid");
				if(kid == null){
					ToastUtil.showToastRes(getActivity(), R.string.z_toast_update_fail);
				}else {
					switch (infoType) {
						case R.id.name:
							kid.name = newValue;
							break;
						case R.id.item_nickname:
							kid.nickName = newValue;
							break;
						case R.id.item_idcard:
							kid.idCard = newValue;
							break;
						case R.id.item_country:
							kid.country = newValue;
							break;
						case R.id.item_bloodtype:
							kid.bloodType = newValue;
							break;
						case R.id.item_allergy:
							kid.allergyHistory = newValue;
							break;
					}
					SessionCache.updateKid(getActivity(), kid);
					ToastUtil.showToastRes(getActivity(), R.string.z_toast_update_success);
					// The updated kid is handed to the next screen before this activity finishes.
					Activity4First.startFragment6ForResult(this, kid);
					getActivity().finish();
				}
				break;
			case 2:
			case 3:
				ToastUtil.showTimeoutError(getActivity());
				break;
			case 4:
				ToastUtil.showNoNetError(getActivity());
				break;
			// Both "not a parent" and "not the main parent" codes show the same no-permission
			// toast.
			case ZResultCode.RESULT_PHONENUMBER_NOT_KID_PARENT:
			case ZResultCode.RESULT_PHONENUMBER_NOT_KID_MAIN_PARENT:
				ToastUtil.showToastRes(getActivity(), R.string.z_toast_vice_not_permission);
				break;
			default:
				// Unlike the phone and parent screens, the server's resultMessage is not shown
				// here.
				ToastUtil.showToastRes(getActivity(), R.string.z_toast_update_fail);
				break;
		}
	}
}
