/*
 * Changes the account password. The fields are checked in order (old not empty, new not empty, new
 * equal to repeat), and only then is updatePassword sent with the current user's phone number, the
 * old and the new password. handleResult shows success and the relogin dialog on code 0, otherwise
 * a timeout, no-network or generic failure toast.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.solsaro.app.parent.R;

public class EditPwdFragment extends BaseFragment {
	private EditText oldPwdInput;
	private EditText newPwdInput;
	private EditText pwdRepeatInput;

	@Override
	public int getLayoutId() {
		return R.layout.z_fragment_edit_pwd;
	}

	@Override
	public void initViews(View fragmentView) {
		setTitle(R.string.z_ui_title_edit_pwd);
		setRightButton(R.string.z_btn_complete, -1).setOnClickListener(this);
		oldPwdInput = (EditText) fragmentView.findViewById(R.id.pwd);
		newPwdInput = (EditText) fragmentView.findViewById(R.id.pwd1);
		pwdRepeatInput = (EditText) fragmentView.findViewById(R.id.pwd2);
	}

	/**
	 * Trimmed, so leading and trailing spaces are not part of the password sent.
	 */
	private String readText(EditText editText){
		return editText.getText().toString().trim();
	}

	@Override
	public void onContentClick(View v) {
		IntentUtils.hideKeyboard(getActivity(), oldPwdInput, newPwdInput, pwdRepeatInput);

		if(v.getId() == R.id.btn_right){
			if(TextUtils.isEmpty(readText(oldPwdInput))){
				ToastUtil.showToastRes(getActivity(), R.string.z_toast_input_pwd_not_null);
			}else if(TextUtils.isEmpty(readText(newPwdInput))){
				ToastUtil.showToastRes(getActivity(), R.string.z_toast_input_pwd_not_null);
			}else if(!readText(newPwdInput).equals(readText(pwdRepeatInput))) {
				ToastUtil.showToastRes(getActivity(), R.string.z_toast_input_pwd_not_same);
			}else{
				LoadingDialogHelper.showLoading(getActivity());
				UserApi.updatePassword(getActivity(), SessionCache.getCurrentUser(getActivity()).phoneNumber, readText(oldPwdInput), readText(newPwdInput), new ZBaseService.ICallBack<String>() {
					@Override
					public void onRequestDone(ZResult<String> result) {
						handleResult(result, 1);
					}
				});
			}
		}
	}


	private void handleResult(ZResult<?> result, int action){
		LoadingDialogHelper.dismissLoading();
		// Closing the dialog comes before the destroyed check so it never stays open after the
		// fragment is gone.
		if(destroyed)
			return;

		switch (result.resultCode) {
			case 0:
				ToastUtil.showToastRes(getActivity(), R.string.z_toast_update_success);
				showReloginDialog(getActivity(), R.string.z_tip_account_update_success);
				break;
			case 2:
			case 3:
				ToastUtil.showTimeoutError(getActivity());
				break;
			case 4:
				ToastUtil.showNoNetError(getActivity());
				break;
			default:
				ToastUtil.showToastRes(getActivity(),R.string.z_toast_update_fail);
				break;
		}
	}
}
