/*
 * Second step of the phone change: takes the new phone from the arguments, lets the user request a
 * verification code for it, then submits the typed code together with the old and new numbers.
 * Both requests go to handleResult, action 0 for sending the code and 1 for the update. A
 * successful send starts a CountdownButton on the send button, and a successful update shows the
 * relogin dialog.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.common.net.ZResultCode;
import com.solsaro.app.parent.R;

public class EditPhoneVerifyFragment extends BaseFragment{
	private EditText vcodeInput;
	/**
	 * Any value from the arguments is overwritten by the typed code before the update is sent.
	 */
	private String vcode;
	private String phone;
	private Button sendButton;

	@Override
	public int getLayoutId() {
		return R.layout.z_fragment_edit_phone_2;
	}

	@Override
	public void initViews(View fragmentView) {
		setTitle(R.string.z_ui_title_edit_phone);
		setRightButton(R.string.z_btn_complete, -1).setOnClickListener(this);

		// phone and vcode both stay null when the fragment has no arguments.
		if(getArguments()!=null){
			phone = getArguments().getString("phone");
			vcode = getArguments().getString("vcode");
		}
		vcodeInput = (EditText) fragmentView.findViewById(R.id.vcode);
		sendButton = (Button) fragmentView.findViewById(R.id.message);
		sendButton.setOnClickListener(this);
	}

	private String readText(EditText editText){
		return editText.getText().toString().trim();
	}

	@Override
	public void onContentClick(View v) {
		IntentUtils.hideKeyboard(getActivity(), sendButton);

		switch (v.getId()){
			case R.id.btn_right:
				// the server checks the code the user typed
				vcode = readText(vcodeInput);
				if(TextUtils.isEmpty(vcode)){
					ToastUtil.showToastRes(getActivity(), R.string.z_toast_vcode_not_null);
				}else{
					LoadingDialogHelper.showLoading(getActivity());
					UserApi.updatePhoneNumber(getActivity(), SessionCache.getCurrentUser(getActivity()).phoneNumber, phone, SessionCache.getCurrentUserId(getActivity()), vcode, new ZBaseService.ICallBack<String>() {
						@Override
						public void onRequestDone(ZResult<String> result) {
							handleResult(result, 1);
						}
					});
				}
				break;
			case R.id.message:
				// Disabled at once so repeated taps cannot send several requests while one is
				// pending.
				sendButton.setEnabled(false);
				LoadingDialogHelper.showLoadingMessage(getActivity(), R.string.z_loading_vcode_sending);
				UserApi.generateVCode(getActivity(), phone, 3,new ZBaseService.ICallBack<String>() {
					@Override
					public void onRequestDone(ZResult<String> result) {
						handleResult(result, 0);
					}
				});
				break;
		}
	}

	private void startCountdown(Button button) {
		button.setEnabled(false);
		new CountdownButton(0, 0, 180, getActivity(), button).start();
	}

	private void handleResult(ZResult<?> result, int action) {
		LoadingDialogHelper.dismissLoading();
		if(destroyed)
			return;

		// Re-enabled before the switch so the user can retry after any failed send; on success
		// startCountdown disables it again.
		if (action == 0) {
			sendButton.setEnabled(true);
		}

		switch (result.resultCode) {
			case 0:
				if (action == 0) {
					startCountdown(sendButton); // 验证码发送成功，倒计时
				}else if(action == 1){
					//更新了手机号之后
					if(  ! destroyed)
						showReloginDialog(getActivity(), R.string.z_tip_account_update_success);
				}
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
			case ZResultCode.RESULT_VCODE_INCORRECT:
				ToastUtil.showToastRes(getActivity(), R.string.z_toast_vcode_not_correct_or_past);
				break;
			default:
				// Without a server message the fallback toast depends on the action: a code error
				// for 0, an update failure for 1.
				if (!TextUtils.isEmpty(result.resultMessage)) {
					ToastUtil.showToastText(getActivity(), result.resultMessage);
				} else {
					if (action == 0) {
						ToastUtil.showToastRes(getActivity(), R.string.z_toast_vcode_error);
					}else if(action == 1){
						ToastUtil.showToastRes(getActivity(), R.string.z_toast_update_fail);
					}
				}
				break;
		}
	}
}
