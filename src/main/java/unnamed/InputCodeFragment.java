/*
 * Collects the verification code and the password twice, plus a name when registering, and
 * validates them locally before calling UserApi to register or to reset the password. Both the
 * request for a new code and the final request end in handleResult, which uses an action number to
 * tell them apart. initViews must run before any click, because it reads the type and the phone
 * from the arguments and wires both buttons to onContentClick.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.common.net.ZResultCode;
import com.ag.server.kg.model.User;
import com.solsaro.app.parent.R;

/**
 * Second step of registering (argument "type" 1: name, password and code make the account) or
 * resetting the password (type 2: the code and the new password). The phone comes from the phone
 * step; "message" asks for a new code. When done, the screen closes back to login.
 */
public class InputCodeFragment extends BaseFragment {

	private String phone;
	private int type;
	private EditText nameInput;
	private EditText pwdInput;
	private EditText pwdConfirmInput;
	private EditText vcodeInput;
	private Button sendButton;

	@Override
	public int getLayoutId() {
		return R.layout.z_fragment_add_vice_complete;
	}

	@Override
	public void initViews(View view) {
		if (getArguments() != null) {
			// When the arguments lack "type", it defaults to 1, registration.
			type = getArguments().getInt("type", 1);
			phone = getArguments().getString("phone");
		}
		setRightButton(R.string.z_btn_complete, -1).setOnClickListener(this);
		nameInput = (EditText) view.findViewById(R.id.name);
		pwdInput = (EditText) view.findViewById(R.id.pwd);
		pwdConfirmInput = (EditText) view.findViewById(R.id.pwd2);
		vcodeInput = (EditText) view.findViewById(R.id.vcode);
		pwdInput.setHint(R.string.z_hint_input_pwd);
		pwdConfirmInput.setHint(R.string.z_hint_input_pwd_again);
		nameInput.setHint(R.string.z_hint_input_name);
		// The name only matters when registering. It is hidden otherwise, and the submit checks
		// skip it for those types as well.
		if (type != 1) {
			nameInput.setVisibility(View.GONE);
		}
		sendButton = (Button) view.findViewById(R.id.message);
		sendButton.setOnClickListener(this);
	}

	private String readText(EditText input) {
		return input.getText().toString().trim();
	}

	@Override
	public void onContentClick(View v) {
		// The keyboard is hidden for either button before any work starts.
		IntentUtils.hideKeyboard(getActivity(), nameInput, pwdInput, pwdConfirmInput, vcodeInput);
		if (v.getId() == R.id.message) {
			// Disabling the button blocks a second code request while this one runs. handleResult
			// re-enables it on failure.
			sendButton.setEnabled(false);
			LoadingDialogHelper.showLoadingMessage(getActivity(), R.string.z_loading_vcode_sending);
			UserApi.generateVCode(getActivity(), phone, type, new ZBaseService.ICallBack<String>() {
				@Override
				public void onRequestDone(ZResult<String> result) {
					handleResult(result, 0);
				}
			});
		} else if (v.getId() == R.id.btn_right) {
			// The checks run in order and only the first failure is reported. For example, an
			// empty code and an empty password together show only the code toast.
			if (TextUtils.isEmpty(readText(vcodeInput))) {
				ToastUtil.showToastRes(getActivity(), R.string.z_toast_vcode_not_null);
			} else if (type == 1 && TextUtils.isEmpty(readText(nameInput))) {
				ToastUtil.showToastRes(getActivity(), R.string.z_toast_input_name_not_null);
			} else if (TextUtils.isEmpty(readText(pwdInput))) {
				ToastUtil.showToastRes(getActivity(), R.string.z_toast_input_pwd_not_null);
			} else if (!readText(pwdInput).equals(readText(pwdConfirmInput))) {
				ToastUtil.showToastRes(getActivity(), R.string.z_toast_input_pwd_not_same);
			} else {
				ZBaseService.ICallBack<String> callback = new ZBaseService.ICallBack<String>() {
					@Override
					public void onRequestDone(ZResult<String> result) {
						handleResult(result, 1);
					}
				};
				LoadingDialogHelper.showLoading(getActivity());
				if (type == 1) {
					User user = new User();
					user.phoneNumber = phone;
					user.name = readText(nameInput);
					user.password = readText(pwdInput);
					user.verificationCode = readText(vcodeInput);
					user.type = AppConfig.getClientType(getActivity());
					UserApi.regist(getActivity(), user, callback);
				} else {
					UserApi.forgotPassword(getActivity(), phone, readText(vcodeInput), readText(pwdInput), callback);
				}
			}
		}
	}

	/** action 0: a new code was asked for; 1: the account was made or the password reset. */
	private void handleResult(ZResult<String> result, int action) {
		// Dismissed before the destroyed check, so the loading box closes even when the fragment
		// is already gone.
		LoadingDialogHelper.dismissLoading();
		// A destroyed fragment has no activity to toast in or finish, so the result is dropped.
		if (destroyed) {
			return;
		}
		switch (result.resultCode) {
		case 0:
			if (action == 0) {
				// The send button is handed to a CountdownButton. The return below skips the
				// re-enable at the end, so the button is not turned back on here.
				new CountdownButton(0, 0, 180, getActivity(), sendButton).start();
			} else {
				ToastUtil.showToastRes(getActivity(), R.string.z_tip_account_update_success);
				getActivity().finish();
			}
			return;
		// Codes 2 and 3 are reported the same way, as a timeout.
		case 2:
		case 3:
			ToastUtil.showTimeoutError(getActivity());
			break;
		case 4:
			ToastUtil.showNoNetError(getActivity());
			break;
		case ZResultCode.RESULT_PHONENUMBER_EXISTS:
			ToastUtil.showToastRes(getActivity(), R.string.z_toast_phonenumber_exists);
			break;
		case ZResultCode.RESULT_VCODE_INCORRECT:
			ToastUtil.showToastRes(getActivity(), R.string.z_toast_vcode_not_correct_or_past);
			break;
		// A message from the server takes precedence. Otherwise the fallback text depends on which
		// request failed.
		default:
			if (!TextUtils.isEmpty(result.resultMessage)) {
				ToastUtil.showToastText(getActivity(), result.resultMessage);
			} else {
				ToastUtil.showToastRes(getActivity(), action == 0 ? R.string.z_toast_vcode_error
						: R.string.z_toast_update_fail);
			}
			break;
		}
		// Only a failed code request re-enables the send button. A failed final request leaves it
		// as it was.
		if (action == 0) {
			sendButton.setEnabled(true);
		}
	}
}
