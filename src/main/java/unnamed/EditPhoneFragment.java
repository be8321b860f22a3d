/*
 * Asks for the current password before the phone number can be changed. The typed password and the
 * current user's phone number go to checkPassword, and a success opens the next screen through
 * Activity4Second.startFragment6. Timeouts and a missing network get their own toasts, and any
 * other result code is shown as a wrong password.
 */
package unnamed;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.ui.tab4.Activity4Second;
import com.solsaro.app.parent.R;

public class EditPhoneFragment extends BaseFragment {
    private EditText pwdInput; // 输入当前密码

    @Override
    public int getLayoutId() {
        return R.layout.z_fragment_edit_phone;
    }

    @Override
    public void initViews(View rootView) {
        // The title resource id comes from the arguments under "extra_title_resId", so the caller
        // must supply it.
        setTitle(getArguments().getInt("extra_title_resId"));
        setRightButton(R.string.z_btn_next, -1).setOnClickListener(this);

        ((TextView) rootView.findViewById(R.id.tip)).setText(R.string.z_hint_input_current_pwd);
        pwdInput = (EditText) rootView.findViewById(R.id.phone);
        // The layout's phone field is reused for the password, and this input type masks the typed
        // characters.
        pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void onContentClick(View v) {
        IntentUtils.hideKeyboard(getActivity(), pwdInput);
        switch (v.getId()) {
            case R.id.btn_right: {
                // 密码校验
                String inputPwd = pwdInput.getText().toString().trim();
                if (TextUtils.isEmpty(inputPwd)) {
                    ToastUtil.showToastRes(getActivity(), R.string.z_toast_input_pwd_not_null);
                } else {
                    LoadingDialogHelper.showLoading(getActivity());
                    UserApi.checkPassword(getActivity(),
                            SessionCache.getCurrentUser(getActivity()).phoneNumber, inputPwd,
                            new ZBaseService.ICallBack<String>() {
                                @Override
                                public void onRequestDone(ZResult<String> result) {
                                    handleResult(result);
                                }
                            });
                }

                break;
            }
        }
    }

    private void handleResult(ZResult<String> result) {
        LoadingDialogHelper.dismissLoading();
        if (destroyed) {
            return;
        }
        switch (result.resultCode) {
            case 0: {
                Activity4Second.startFragment6(getActivity());
                break;
            }
            case 2: // 请求超时
            case 3: {
                ToastUtil.showTimeoutError(getActivity());
                break;
            }
            case 4: {
                ToastUtil.showNoNetError(getActivity());
                break;
            }
            // Every code other than 0, 2, 3 and 4 is reported as a wrong password.
            default: {
                // 密码错误
                ToastUtil.showToastRes(getActivity(), R.string.z_toast_input_pwd_error);
                break;
            }
        }
    }
}
