/*
 * Shows one enrollment passed in the fragment arguments and lets the parent either apply to it or
 * cancel an existing enrollment with a single button. initViews reads the EnrollInfo, fills the
 * text views, and picks the button's label and state from enrollStatus and status. onContentClick
 * applies the same enrollStatus test to choose between EnrollService.cancelEnroll and
 * EnrollService.applyEnroll. Both requests report to handleResult, which closes the loading dialog
 * and, on success, updates the kid's groups in SessionCache, sets RESULT_OK and switches to
 * fragment 0.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.EnrollInfo;
import com.ag.server.kg.model.Group;
import com.solsaro.app.parent.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class EnrollDetailFragment extends BaseFragment{

    /**
     * Set once in initViews from the "enrollment" argument, then read again on click and in
     * handleResult for its ids and groupId.
     */
    private EnrollInfo enrollInfo;

    /**
     * Kept as a field so that handleResult can grey it out after a successful application.
     */
    private Button enrollButton;

    @Override
    public int getLayoutId() {
        return R.layout.z_fragment_enroll_des;
    }

    @Override
    public void initViews(final View root) {

        // The "enrollment" argument must hold an EnrollInfo; if it is missing, enrollInfo is null
        // and the next line throws.
        enrollInfo = (EnrollInfo) getArguments().getSerializable("enrollment");
        setTitle(enrollInfo.title);
        TextView content = (TextView) root.findViewById(R.id.content);
        TextView name = (TextView) root.findViewById(R.id.name);
        TextView time = (TextView) root.findViewById(R.id.time);
        enrollButton = (Button) root.findViewById(R.id.btn);
        // The fragment itself is the listener, and a click with id R.id.btn is handled in the
        // onContentClick switch.
        enrollButton.setOnClickListener(this);
        if (enrollInfo.content != null)
            content.setText(enrollInfo.content);
        // When there is no creator name, the view is hidden rather than left blank.
        if (enrollInfo.creatorName != null)
        {
            name.setVisibility(View.VISIBLE);
            name.setText(enrollInfo.creatorName);
        }
        else
            name.setVisibility(View.GONE);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getResources().getString(R.string.z_format_time_4), Locale.getDefault());
        time.setText(simpleDateFormat.format(enrollInfo.createTime));

        // An enrollStatus from 0 to 3 counts as already enrolled, whatever the enrollment's own
        // status is; for example, enrollStatus 2 with status 3 still offers cancel.
        if (enrollInfo.enrollStatus >= 0 && enrollInfo.enrollStatus < 4) {
            enrollButton.setEnabled(true);
            enrollButton.setBackgroundResource(R.drawable.z_btn_normal_green);
            enrollButton.setText(R.string.z_content_cancel_enroll);
        }else {
            // This branch is reached only when the kid is not enrolled: status 2 or higher shows
            // the closed label on a disabled grey button, and anything below 2 offers the apply
            // label.
            if (enrollInfo.status >= 2) {
                enrollButton.setEnabled(false);
                enrollButton.setBackgroundResource(R.drawable.z_btn_normal_gray);
                enrollButton.setText(R.string.z_content_enroll_end);
            }else {
                enrollButton.setBackgroundResource(R.drawable.z_btn_normal_green);
                enrollButton.setText(R.string.z_btn_apply_class);
            }
        }

    }

    @Override
    public void onContentClick(View view) {

        int id = view.getId();

        switch (id)
        {
            case R.id.btn:

                // The check runs before the loading dialog is shown, so a refused click leaves no
                // dialog to dismiss.
                if (ServiceApi.isKidInvalid(getActivity())) {
                    ToastUtil.showToastRes(getActivity(), R.string.z_toast_no_permission_operation);
                    break;
                }

                // The dialog is dismissed in handleResult, which both request callbacks reach.
                LoadingDialogHelper.showLoading(getActivity());
                // Must use the same 0 to 3 range as initViews so the action matches the label
                // on the button.
                if (enrollInfo.enrollStatus >= 0 && enrollInfo.enrollStatus < 4) {
                    EnrollService.cancelEnroll(getActivity(), enrollInfo.schoolId, SessionCache.getCurrentKidId(getActivity()),
                            enrollInfo.id, SessionCache.getCurrentUserId(getActivity()), new ZBaseService.ICallBack<String>() {
                        @Override
                        public void onRequestDone(ZResult<String> result) {
                            // Type 0 marks a cancel for handleResult's success and
                            // fallback-failure branches.
                            handleResult(result, 0);
                        }
                    });
                }else {
                    EnrollService.applyEnroll(getActivity(), enrollInfo.schoolId, SessionCache.getCurrentKidId(getActivity()),
                            enrollInfo.id, SessionCache.getCurrentUserId(getActivity()), new ZBaseService.ICallBack<Group>() {
                        @Override
                        public void onRequestDone(ZResult<Group> result) {
                            // Type 1 marks an application; the Group in this result is what
                            // handleResult adds to the cache.
                            handleResult(result, 1);
                        }
                    });
                }
                break;
        }
    }

    /**
     * The type argument selects the branch: 0 for cancel and 1 for apply. On success, any other
     * value does nothing; on failure, it still gets the server message or the shared toasts.
     */
    private <T> void handleResult(ZResult<T> result, int type){

        // This runs before the activity check, so the dialog closes even when the fragment was
        // detached while the request ran.
        LoadingDialogHelper.dismissLoading();
        // If the callback arrives after the fragment has left its activity, the whole result is
        // dropped, including the cache update.
        if (getActivity() != null) {
            switch (result.resultCode) {
                // A resultCode of 0 is success; 2 and 3 share the timeout toast, and 4 gives the
                // no-network toast.
                case 0:
                    if (type == 1) {
                        enrollButton.setEnabled(false);
                        enrollButton.setBackgroundResource(R.drawable.z_btn_normal_gray);
                        enrollButton.setText(R.string.z_content_enroll_confirm);

                        // The cast is unchecked and holds only because type 1 is passed solely by
                        // the applyEnroll callback, whose result is a ZResult<Group>.
                        Group group = (Group) result.t;
                        //缓存
                        SessionCache.addGroup(getActivity(), SessionCache.getCurrentKidId(getActivity()), group);

                        ToastUtil.showToastRes(getActivity(), R.string.z_toast_apply_success);
                        getActivity().setResult(Activity.RESULT_OK);
                        // Both success branches end the same way: RESULT_OK for the calling
                        // activity, then fragment 0 with the flag true.
                        activityCallback.switchFragment(0, null, true);
                    }else if(type == 0) {

                        //缓存
                        SessionCache.removeGroup(getActivity(), SessionCache.getCurrentKidId(getActivity()), enrollInfo.groupId);

                        // The cached group removed just above comes from enrollInfo.groupId,
                        // because the cancel call returns only a String.
                        ToastUtil.showToastRes(getActivity(), R.string.z_toast_enroll_cancel_success);
                        getActivity().setResult(Activity.RESULT_OK);
                        activityCallback.switchFragment(0, null, true);
                    }
                    break;
                case 2:
                case 3:
                    ToastUtil.showTimeoutError(getActivity());
                    break;
                case 4:
                    ToastUtil.showNoNetError(getActivity());
                    break;
                default:
                    // A message from the server takes priority; only when it is empty does the
                    // type pick the generic apply or cancel failure text.
                    if (!TextUtils.isEmpty(result.resultMessage))
                        ToastUtil.showToastText(getActivity(), result.resultMessage);
                    else {
                        if (type == 1) {
                            ToastUtil.showToastRes(getActivity(), R.string.z_toast_apply_fail);
                        }else if (type == 0) {
                            ToastUtil.showToastRes(getActivity(), R.string.z_toast_enroll_cancel_fail);
                        }
                    }
                    break;
            }
        }
    }
}
