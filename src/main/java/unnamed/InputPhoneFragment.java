/*
 * Validates the typed phone number, asks the server to send a code for the chosen type, and on
 * success hands the phone to the code step through activityCallback.switchFragment. The type read
 * in initViews decides both the kind of code requested and which fragment number opens next.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.common.net.ZResultCode;
import com.solsaro.app.parent.R;

/**
 * First step of registering (argument "type" 1) or resetting the password (type 2): the phone
 * number. The server sends it a code, then the code step (2 or 4) opens with the phone.
 */
public class InputPhoneFragment extends BaseFragment {

	private EditText phoneInput;
	private int type;

	@Override
	public int getLayoutId() {
		return R.layout.z_fragment_edit_phone;
	}

	@Override
	public void initViews(View view) {
		// Missing arguments, or a missing "type", default to 1, registration.
		type = getArguments() != null ? getArguments().getInt("type", 1) : 1;
		setRightButton(R.string.z_btn_next, -1).setOnClickListener(this);
		phoneInput = (EditText) view.findViewById(R.id.phone);
		phoneInput.setHint(R.string.z_hint_input_phone);
	}

	@Override
	public void onContentClick(View v) {
		// Only the right title button acts; any other click is ignored.
		if (v.getId() != R.id.btn_right) {
			return;
		}
		IntentUtils.hideKeyboard(getActivity(), phoneInput);
		final String phone = phoneInput.getText().toString().trim();
		// For example, "12345678901" passes, but "0123456789" and "+12345678901" fail.
		if (!IntentUtils.isValidPhone(phone)) {
			ToastUtil.showToastRes(getActivity(), R.string.z_toast_input_phone_error);
			return;
		}
		LoadingDialogHelper.showLoadingMessage(getActivity(), R.string.z_loading_vcode_sending);
		UserApi.generateVCode(getActivity(), phone, type, new ZBaseService.ICallBack<String>() {
			@Override
			public void onRequestDone(ZResult<String> result) {
				// Dismissed before the destroyed check, so the loading box never outlives the
				// fragment.
				LoadingDialogHelper.dismissLoading();
				if (destroyed) {
					return;
				}
				switch (result.resultCode) {
				case 0:
					Bundle args = new Bundle();
					args.putString("phone", phone);
					// Type 1 opens fragment 2; every other type opens fragment 4. The phone
					// travels in the arguments under "phone", which the code step reads back.
					activityCallback.switchFragment(type == 1 ? 2 : 4, args, false);
					break;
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
				// Prefers the server's own message, and falls back to a generic code error.
				default:
					if (!TextUtils.isEmpty(result.resultMessage)) {
						ToastUtil.showToastText(getActivity(), result.resultMessage);
					} else {
						ToastUtil.showToastRes(getActivity(), R.string.z_toast_vcode_error);
					}
					break;
				}
			}
		});
	}
}
