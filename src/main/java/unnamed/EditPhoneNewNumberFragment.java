/*
 * First step of changing the account phone number: the typed number, trimmed, is checked with
 * IntentUtils.isValidPhone and, if valid, passed to Activity4Third.startWithPhoneCode with an
 * empty code to open the verification step; otherwise an error toast is shown.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.ag.ui.tab4.Activity4Third;
import com.solsaro.app.parent.R;

public class EditPhoneNewNumberFragment extends BaseFragment {
	private EditText phoneInput;

	@Override
	public int getLayoutId() {
		return R.layout.z_fragment_edit_phone;
	}

	@Override
	public void initViews(View fragmentView) {
		setTitle(R.string.z_ui_title_edit_phone);
		setRightButton(R.string.z_btn_next, -1).setOnClickListener(this);
		phoneInput = (EditText) fragmentView.findViewById(R.id.phone);
	}

	@Override
	public void onContentClick(View v) {
		IntentUtils.hideKeyboard(getActivity(), phoneInput);

		if(v.getId() == R.id.btn_right){
			String phone = phoneInput.getText().toString().trim();
			if(IntentUtils.isValidPhone(phone)){
				Activity4Third.startWithPhoneCode(getActivity(), phone, "");
			}else{
				ToastUtil.showToastRes(getActivity(), R.string.z_toast_input_phone_error);
			}
		}
	}
}
