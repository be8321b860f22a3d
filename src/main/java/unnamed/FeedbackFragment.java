/*
 * Feedback screen that keeps the message box at most 500 characters with a live counter and, from
 * the title bar's right button, sends the trimmed text and a phone number through SettingsApi.
 * initViews wires the text watcher and the send button. onContentClick routes the press to
 * submitFeedback, which validates the input, shows a loading dialog and posts the request.
 * handleSendResult runs from the request callback, closes the dialog and turns the result code
 * into a toast. The counter is refreshed at start, after every edit and after a successful send
 * clears the box.
 */
package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.solsaro.app.parent.R;

public class FeedbackFragment extends BaseFragment {
    private TextView textCounts;
    private EditText contentInput;
    private EditText phoneInput;

    @Override
    public int getLayoutId() {
        return R.layout.z_fragment_feedback;
    }

    @Override
    public void initViews(View root) {
        // deal with title bar
        setTitle(R.string.z_item_feedback);
        // The returned button gets this fragment as its click listener; onContentClick reacts only
        // when the clicked view's id is btn_right.
        setRightButton(R.string.z_btn_send, -1).setOnClickListener(this);

        // init area
        textCounts = (TextView) root.findViewById(R.id.textCounts);
        contentInput = (EditText) root.findViewById(R.id.editContent);
        phoneInput = (EditText) root.findViewById(R.id.phone);

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's current Editable instead of s, so the same object can be
                // measured, replaced and given a new selection below.
                Editable editable = contentInput.getText();
                int maxLength = 500;
                // Example: pasting 30 characters into 490 gives 520, so the text is cut to its
                // first 500 and a caret that was at 520 is pulled back to 500.
                if (editable.length() > maxLength) {
                    // The caret is saved before setText, because replacing the text moves the
                    // selection.
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, maxLength);
                    // setText runs this watcher again; that pass sees exactly 500 characters,
                    // skips the cut and only updates the counter.
                    contentInput.setText(newStr);
                    // Re-read after setText so the selection is set on the Editable that now holds
                    // the cut text.
                    editable = contentInput.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if(selEndIndex > newLen)
                    {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                }
                // Counter shows current length over the fixed limit, e.g. 123/500.
                textCounts.setText(contentInput.getText().length() + "/" + 500);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Initial counter before any typing, e.g. 0/500 for an empty box.
        textCounts.setText(contentInput.getText().length() + "/" + 500);

    }

    @Override
    public void onContentClick(View v) {
        if (v.getId() == R.id.btn_right) {
            submitFeedback();
        }
    }

    /**
     * Content is trimmed first, so whitespace-only input counts as empty and is rejected before
     * any dialog is shown or request is sent.
     */
    private void submitFeedback() {

        // check content
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {

            // hint input content cannot be null
            Toast.makeText(getActivity(), R.string.z_toast_input_not_null, Toast.LENGTH_SHORT).show();

        } else {

            // show loading dialog
            LoadingDialogHelper.showLoading(getActivity());

            // get phone, falling back to the current user's number
            String phone = phoneInput.getText().toString().trim();
            // An empty phone field falls back to the signed-in user's stored number; otherwise the
            // typed number is sent trimmed.
            if (TextUtils.isEmpty(phone)) {
                phone = SessionCache.getCurrentUser(getActivity()).phoneNumber;
            } else {
                phone = phoneInput.getText().toString().trim();
            }

            // request
            SettingsApi.sendFeedback(
                    getActivity(),
                    SessionCache.getCurrentUserId(getActivity()),
                    phone,
                    content,
                    new ZBaseService.ICallBack<String>() {
                        @Override
                        public void onRequestDone(ZResult<String> result) {
                            // Forwards to handleSendResult, which closes the loading dialog opened
                            // above.
                            handleSendResult(result);
                        }
                    }
            );
        }
    }

    /**
     * Closes the dialog first, then stops if the fragment no longer has an activity, since every
     * branch below needs one for its toast.
     */
    private <T> void handleSendResult(ZResult<T> res) {

        // dismiss loading dialog
        LoadingDialogHelper.dismissLoading();

        // check context
        if (getActivity() == null) {
            return;
        }

        // deal with result
        switch (res.resultCode) {

            case 0:

                // hint send success
                ToastUtil.showToastRes(getActivity(), R.string.z_toast_send_success);

                // clear content
                contentInput.setText("");
                // Resets the counter to 0/500 after the box is cleared.
                textCounts.setText(contentInput.getText().length() + "/" + 500);
                break;

            // Codes 2 and 3 share the timeout message, 4 shows the no-network message, and any
            // other code gets the generic failure toast.
            case 2:
            case 3:

                ToastUtil.showTimeoutError(getActivity());
                break;

            case 4:

                ToastUtil.showNoNetError(getActivity());
                break;

            default:

                // hint send fail
                ToastUtil.showToastRes(getActivity(), R.string.z_toast_send_fail);
        }
    }

}
