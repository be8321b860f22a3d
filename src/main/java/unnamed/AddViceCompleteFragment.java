/*
 * Completes adding another guardian. The user requests a verification code for the phone passed in
 * the arguments, then enters the code, a name and the password twice. The send-code button and the
 * complete button both go through onContentClick and share handleResult. Its type argument (0 for
 * the code request, 1 for the add request) picks the success action and the fallback message. A
 * sent code starts a countdown on the send button, and a successful add finishes the activity.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.common.net.ZResultCode;
import com.ag.server.kg.model.Kid;
import com.solsaro.app.parent.R;

public class AddViceCompleteFragment extends BaseFragment {
    /**
     * Relation index read from the arguments and passed on unchanged to addViceParents.
     */
    private int relation; // 关系

    private String phone; // 手机号

    private EditText pwdInput;

    private EditText pwdConfirmInput;

    private EditText nameInput;

    private EditText vcodeInput; // 验证码

    private Button sendButton; // 发送验证码

    private Kid kid;// 孩子

    @Override
    public int getLayoutId() {
        return R.layout.z_fragment_add_vice_complete;
    }

    @Override
    public void initViews(View rootView) {
        setTitle(R.string.z_menu_add_parents);
        setRightButton(R.string.z_btn_complete, -1).setOnClickListener(this);// 完成

        // Without arguments, phone, relation and kid keep their defaults (null, 0 and null).
        if (getArguments() != null) {
            phone = getArguments().getString("phone");
            relation = getArguments().getInt("relation");
            kid = (Kid) getArguments().getSerializable("Kid");
        }

        nameInput = (EditText) rootView.findViewById(R.id.name);
        pwdInput = (EditText) rootView.findViewById(R.id.pwd);
        pwdConfirmInput = (EditText) rootView.findViewById(R.id.pwd2);
        vcodeInput = (EditText) rootView.findViewById(R.id.vcode);
        pwdInput.setHint(R.string.z_hint_input_pwd);
        pwdConfirmInput.setHint(R.string.z_hint_input_pwd_again);

        sendButton = (Button) rootView.findViewById(R.id.message);
        sendButton.setOnClickListener(this);
    }

    /**
     * Trims whitespace, so input made only of spaces counts as empty in the checks below.
     */
    private String readText(EditText et) {
        return et.getText().toString().trim();
    }

    @Override
    public void onContentClick(View v) {
        IntentUtils.hideKeyboard(getActivity(), sendButton, pwdInput, pwdConfirmInput);
        switch (v.getId()) {
            case R.id.btn_right: // 完成
                // 校验全部
                if (TextUtils.isEmpty(readText(vcodeInput))) { // 验证码由服务器校验
                    ToastUtil.showToastRes(getActivity(), R.string.z_toast_vcode_not_null);
                } else if (TextUtils.isEmpty(readText(pwdInput))) {
                    ToastUtil.showToastRes(getActivity(), R.string.z_toast_input_pwd_not_null);
                } else if (TextUtils.isEmpty(readText(nameInput))) {
                    ToastUtil.showToastRes(getActivity(), R.string.z_toast_input_name_not_null);
                } else if (!readText(pwdInput).equals(readText(pwdConfirmInput))) {
                    ToastUtil.showToastRes(getActivity(), R.string.z_toast_input_pwd_not_same);
                } else {
                	LoadingDialogHelper.showLoading(getActivity());
                	// Name and password are sent trimmed. Phone and relation come from the
                	// arguments, and the current user's phone and id come from SessionCache.
                	UserApi.addViceParents(getActivity(),
							nameInput.getText().toString().trim(), SessionCache
									.getCurrentUser(getActivity()).phoneNumber,
							phone, pwdInput.getText().toString().trim(),
							readText(vcodeInput), kid.id, SessionCache
									.getCurrentUserId(getActivity()), relation,
							new ZBaseService.ICallBack<String>() {
								@Override
								public void onRequestDone(
										ZResult<String> result) {
									handleResult(result, 1);
									
								}
							});
                }
                break;
            case R.id.message:
                // 发送验证码
                sendButton.setEnabled(false); // 请求返回前不能再次发送
                LoadingDialogHelper.showLoadingMessage(getActivity(),
                        R.string.z_loading_vcode_sending);
                UserApi.generateVCode(getActivity(), phone, 5, new ZBaseService.ICallBack<String>() {
                    @Override
                    public void onRequestDone(ZResult<String> result) {
                        handleResult(result, 0);
                    }
                });
                break;
        }
    }

    private void startCountdown(Button timerView) {
        timerView.setEnabled(false); // 开始倒计时时，不能点击发送。
        // The button is disabled before it is handed to CountdownButton, which drives that view
        // from then on.
        new CountdownButton(0, 0, 180, getActivity(), timerView)
                .start();
    }

    private void handleResult(ZResult<?> result, int type) {
        LoadingDialogHelper.dismissLoading();
        if (destroyed) {
            return;
        }
        // For a code request the button is re-enabled on any response. On success, startCountdown
        // disables it again right away, so this step must come before the switch.
        if (type == 0) {
            sendButton.setEnabled(true); // 发送验证码，网络返回后可以再次点击
        }
        switch (result.resultCode) {
            case 0: {
                if (type == 0) {
                    // 验证码已发送，开始倒计时
                    startCountdown(sendButton);

                } else if (type == 1) {
                    // 添加监护人成功
                    ToastUtil.showToastRes(getActivity(), R.string.z_toast_add_vice_success);
                    getActivity().finish();
                }
                break;
            }
            case 2: // 请求超时
            case 3: { // 服务器故障
                ToastUtil.showTimeoutError(getActivity()); // 请求超时，服务器故障
                break;
            }
            case 4: { // 设备断网
                ToastUtil.showNoNetError(getActivity());
                break;
            }
            case ZResultCode.RESULT_PARENT_HAS_CHILD_ALREADY: {
                ToastUtil.showToastRes(getActivity(), R.string.z_toast_add_vice_fail_e);
                break;
            }
            case ZResultCode.RESULT_PHONENUMBER_MAIN_VICE_PARENT_EXISTS: { // 监护人已存在
                ToastUtil.showToastRes(getActivity(), R.string.z_toast_add_vice_exists);
                break;
            }
            // A code the server reports as incorrect or expired gets its own message.
            case ZResultCode.RESULT_VCODE_INCORRECT:
                ToastUtil.showToastRes(getActivity(),
                        R.string.z_toast_vcode_not_correct_or_past); // 验证码错误或过期
                break;
            default: {
                // The fallback text depends on type: a code-send failure for 0 and an add failure
                // for 1.
                if (type == 0) {
                    // 验证码发送失败
                    ToastUtil.showToastRes(getActivity(), R.string.z_toast_vcode_error);
                } else if (type == 1) {
                    // 添加监护人失败
                    ToastUtil.showToastRes(getActivity(), R.string.z_toast_add_vice_fail);
                }
                break;
            }
        }
    }

}
