/*
 * Adds another guardian for a child from a phone number, a name and a relation. The relation
 * spinner and the phone hint stay in step through relationIndex: each selection stores the index,
 * and updateHint writes the matching relation name into the hint. The confirm button validates the
 * inputs, then sends them with the current user's phone and id and the child's id. handleAddResult
 * toasts the outcome and, on success, finishes the activity with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.common.net.ZResultCode;
import com.ag.server.kg.model.Kid;
import com.solsaro.app.parent.R;

public class AddParentsFragment extends BaseFragment {
    private Spinner relationSpinner;

    private EditText phoneInput; // 手机号

    private EditText nameInput; // 姓名

    /**
     * Index into relations, sent to the server as the relation. It starts at 0, so the first
     * relation applies until the user picks another.
     */
    private int relationIndex = 0; // 关系索引，默认0

    /**
     * Filled in setupSpinner before the first updateHint call, which indexes into it.
     */
    private String[] relations = null; // 关系数组

    private Kid kid;

    @Override
    public int getLayoutId() {
        return R.layout.z_fragment_add_parents;
    }

    @Override
    public void initViews(View rootView) {
        setTitle(R.string.z_menu_add_parents); // 标题添加监护人
        phoneInput = (EditText) rootView.findViewById(R.id.phone);
        nameInput = (EditText) rootView.findViewById(R.id.name);
        relationSpinner = (Spinner) rootView.findViewById(R.id.sp_relation);

        kid = (Kid) getArguments().getSerializable("Kid");
        // 右边添加按钮
        setRightButton(R.string.z_btn_confirm, -1).setOnClickListener(this);

        // Runs after phoneInput and relationSpinner are found, because updateHint uses both.
        setupSpinner();
    }

    private void setupSpinner() {
        // The spinner adapter is built from the same array resource, so spinner positions equal
        // indices into relations.
        relations = getResources().getStringArray(R.array.relation); // 获取关系数据
        updateHint();

        // 创建一个下拉列表框的适配器，并绑定到下拉列表框上，使用的布局为布局android_simple_spinner_item
        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.relation, android.R.layout.simple_spinner_item);
        // 设置下拉列表框的适配器
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将适配器添加到下拉列表框上
        relationSpinner.setAdapter(arrayAdapter);
        relationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override // 对选中事件的监听
            public void onItemSelected(AdapterView<?> parent, View v, int index, long id) {
                // 选项改变时，关系改变，提示文字改变
                relationIndex = index;
                // For example, choosing position 2 sets relationIndex to 2, and the hint then
                // shows relations[2] inside the phone prompt.
                updateHint();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    // 关系变化的时候，显示完整提示信息
    private void updateHint() {
        // Keeps the spinner on the same entry that the hint names.
        relationSpinner.setSelection(relationIndex);
        phoneInput.setHint(getString(R.string.z_head_tip_input_phone, relations[relationIndex]));
    }

    @Override
    public void onContentClick(View v) {
        // The keyboard is hidden on any click, before validation runs.
        IntentUtils.hideKeyboard(getActivity(), phoneInput); // 隐藏键盘
        switch (v.getId()) {
            case R.id.btn_right: { // 点击完成
                // Checks run in order: empty phone, phone format, then empty name. Only the first
                // failure is toasted, and no request is sent.
                if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    // 手机号码不能为空
                    ToastUtil.showToastRes(getActivity(), R.string.z_toast_phone_input_not_null);
                } else if (!IntentUtils.isValidPhone(phoneInput.getText().toString().trim())) {
                    ToastUtil.showToastRes(getActivity(), R.string.z_toast_input_phone_error);
                } else {
                    // Needs a current user in SessionCache; that user's phone number is sent
                    // alongside the new guardian's number.
                    String myPhoneNumber = SessionCache.getCurrentUser(getActivity()).phoneNumber; // 我的手机号
                    String toPhoneNumber = phoneInput.getText().toString().trim();// 添加的手机号
                    String name = nameInput.getText().toString().trim(); // 姓名
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.showToastRes(getActivity(), R.string.z_toast_input_name_not_null);
                    } else {
                        LoadingDialogHelper.showLoading(getActivity());
                        long userId = SessionCache.getCurrentUserId(getActivity());
                        UserApi.addViceParentsNew(getActivity(), name, myPhoneNumber, toPhoneNumber,
                                kid.id, userId,relationIndex,new ZBaseService.ICallBack<String>() {
                                    @Override
                                    public void onRequestDone(ZResult<String> result) {
                                        handleAddResult(result);
                                    }
                                });
                    }
                }
            }
        }
    }

    private void handleAddResult(ZResult<String> result) {
        LoadingDialogHelper.dismissLoading();
        // Loading is dismissed first; the destroyed flag then stops any use of an activity that is
        // gone.
        if (destroyed) {
            return;
        }
        switch (result.resultCode) {
            case 0: {
                // 添加监护人成功
                ToastUtil.showToastRes(getActivity(), R.string.z_toast_add_vice_success);
                // RESULT_OK tells the screen that started this one that a guardian was added,
                // before the activity closes.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            }
            case 2: // 请求超时
            case 3: { // 服务器故障
                ToastUtil.showTimeoutError(getActivity());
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
            // Unmatched codes show the server's message when it has one, and a generic failure
            // text otherwise.
            default: {
                if (TextUtils.isEmpty(result.resultMessage)) {
                    ToastUtil.showToastRes(getActivity(), R.string.z_toast_add_vice_fail);
                } else {
                    ToastUtil.showToastText(getActivity(), result.resultMessage);
                }
                break;
            }
        }
    }

}
