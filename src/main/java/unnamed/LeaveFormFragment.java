/*
 * Collects a leave request for the current kid: a start day, an end day, a reason, and one of two
 * categories toggled by noteView and sickView. Both dates begin at the moment the form opens, and
 * the date pickers refuse any day before that moment. On send, the form checks kid permission, a
 * non-empty reason, and that the end is not before the start, then calls ServiceApi.createService
 * with service type 2 while a loading dialog shows. handleResult closes the dialog and, on
 * success, opens Activity2First's second fragment and finishes the current activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.common.net.ZResultCode;
import com.ag.ui.tab2.Activity2First;
import com.solsaro.app.parent.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LeaveFormFragment extends BaseFragment{

    /**
     * Each start or end pair shows the same instant twice: once through dateFormat and once as a
     * weekday name.
     */
    private TextView startTimeView,startWeekView,endTimeView,endWeekView;
    /**
     * Exactly one of these two views is selected at any time: initViews selects noteView, and each
     * click selects one and clears the other.
     */
    private TextView noteView,sickView;
    private EditText reasonEdit;
    private LinearLayout startLayout,endLayout;

    /**
     * These are millisecond timestamps; nowTime is fixed when the form opens and serves as the
     * earliest day either picker allows.
     */
    private long startTime,endTime,nowTime;
    private SimpleDateFormat dateFormat,weekFormat;

    @Override
    public int getLayoutId() {
        return R.layout.z_fragment_service_vacation_ing;
    }

    @Override
    public void initViews(final View root) {

        setTitle(R.string.z_btn_leave);

        noteView = (TextView) root.findViewById(R.id.tv_note);
        sickView = (TextView) root.findViewById(R.id.tv_sick);

        startLayout = (LinearLayout) root.findViewById(R.id.start_time);
        endLayout = (LinearLayout) root.findViewById(R.id.end_time);

        startTimeView = (TextView) root.findViewById(R.id.tv_start_time);
        endTimeView = (TextView) root.findViewById(R.id.tv_end_time);
        startWeekView = (TextView) root.findViewById(R.id.tv_start_week);
        endWeekView = (TextView) root.findViewById(R.id.tv_end_week);

        reasonEdit = (EditText) root.findViewById(R.id.et_content);
        reasonEdit.setHint(R.string.z_toast_input_vacation);

        root.findViewById(R.id.send).setOnClickListener(this);

        startLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);
        noteView.setOnClickListener(this);
        sickView.setOnClickListener(this);
        dateFormat = new SimpleDateFormat(getResources().getString(R.string.z_format_time_1), Locale.getDefault());
        // The pattern "E" gives the short weekday name in the default locale.
        weekFormat = new SimpleDateFormat("E", Locale.getDefault());
        noteView.setSelected(true);
        sickView.setSelected(false);

        // initTimes uses dateFormat and weekFormat, so it must run after they are created above.
        initTimes();
    }

    private void initTimes() {

        nowTime = System.currentTimeMillis();
        // Both bounds start equal to the opening moment, so a form sent without picking any date
        // passes the end-before-start check.
        startTime = nowTime;
        endTime = nowTime;

        startTimeView.setText(dateFormat.format(startTime));
        endTimeView.setText(dateFormat.format(endTime));
        startWeekView.setText(weekFormat.format(startTime));
        endWeekView.setText(weekFormat.format(endTime));

    }

    @Override
    public void onContentClick(View view) {

        switch (view.getId())
        {

            case R.id.start_time:
                DatePickerDialog.Builder builder = new DatePickerDialog.Builder(getActivity());
                builder.setDate(startTime);
                // Days before the opening moment can't be picked, but a start later than the end
                // can; that case is stopped at send.
                builder.setMinDate(nowTime);
                builder.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DialogInterface dialog, long date) {
                        // The picked date is converted by ServiceApi.convertDateToStartMillis
                        // before it is stored and shown, while the end picker uses
                        // convertDateToEndMillis instead.
                        startTime = ServiceApi.convertDateToStartMillis(getActivity(), date);
                        startTimeView.setText(dateFormat.format(startTime));
                        startWeekView.setText(weekFormat.format(startTime));
                    }
                });
                builder.show();
                break;

            case R.id.end_time:
                builder = new DatePickerDialog.Builder(getActivity());
                builder.setDate(endTime);
                builder.setMinDate(nowTime);
                builder.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DialogInterface dialog, long date) {
                        endTime = ServiceApi.convertDateToEndMillis(getActivity(), date);
                        endTimeView.setText(dateFormat.format(endTime));
                        endWeekView.setText(weekFormat.format(endTime));
                    }
                });
                builder.show();
                break;
            case R.id.send:
                // The checks run in order, and the first one that fails shows its toast and breaks
                // out, so no request is sent.
                if (ServiceApi.isKidInvalid(getActivity())) {
                    ToastUtil.showToastRes(getActivity(), R.string.z_toast_no_permission_operation);
                    break;
                }
                if (TextUtils.isEmpty(reasonEdit.getText().toString().trim())) {
                    ToastUtil.showToastRes(getActivity(), R.string.z_toast_input_vacation);
                    break;
                }

                // For example, picking tomorrow as the start while leaving the end at the opening
                // moment makes endTime smaller than startTime, so the time error toast shows.
                if (endTime < startTime) {
                    ToastUtil.showToastRes(getActivity(), R.string.z_toast_time_fail);
                    break;
                }
                // The request sends the trimmed reason, both timestamps, service type 2 (the type
                // ServiceListFragment keeps), the current kid id, and category 0 for noteView or 1
                // for sickView.
                LoadingDialogHelper.showLoadingMessage(getActivity(), R.string.z_loading_wait);

                //请假
                ServiceApi.createService(getActivity(), reasonEdit.getText().toString().trim(), startTime, endTime, 2,
                        SessionCache.getCurrentKidId(getActivity()),
                        noteView.isSelected() ? 0 : 1, new ZBaseService.ICallBack<String>() {
                            @Override
                            public void onRequestDone(ZResult<String> result) {

                                // Type 1 is the only value this fragment passes, and it selects
                                // the success branch in handleResult.
                                handleResult(result,1);
                            }
                        });

                break;
            case R.id.tv_note:
                noteView.setSelected(true);
                sickView.setSelected(false);
                break;
            case R.id.tv_sick:
                noteView.setSelected(false);
                sickView.setSelected(true);
                break;
        }

    }
    private <T> void handleResult(ZResult<T> result,int type) {
        // This runs before the activity check, so the dialog closes even when the fragment was
        // detached while waiting.
        LoadingDialogHelper.dismissLoading();
        if (getActivity() != null) {
            switch (result.resultCode) {
                case 0:
                    if(type == 1){

                        ToastUtil.showToastRes(getActivity(), R.string.z_toast_send_success);
                        // Opens Activity2First's second fragment and then finishes this activity,
                        // so Back does not return to the sent form.
                        Activity2First.startFragment2(getActivity());
                        getActivity().finish();
                    }
                    break;
                // ZResultCode.RESULT_CREATE_SERVICE_FAIL_TIME_DUP gets its own toast,
                // z_toast_service_time_dup, instead of the generic send failure.
                case ZResultCode.RESULT_CREATE_SERVICE_FAIL_TIME_DUP:
                    ToastUtil.showToastRes(getActivity(), R.string.z_toast_service_time_dup);
                    break;
                // Codes 2 and 3 share the timeout toast, and 4 gives the no-network toast.
                case 2:
                case 3:
                    ToastUtil.showTimeoutError(getActivity());
                    break;
                case 4:
                    ToastUtil.showNoNetError(getActivity());
                    break;
                // Any other code shows only the fixed send-failure text, even when the result
                // carries a server message.
                default:
                    ToastUtil.showToastRes(getActivity(), R.string.z_toast_send_fail);
                    break;
            }
        }
    }
}
