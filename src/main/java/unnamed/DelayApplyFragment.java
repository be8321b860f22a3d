/*
 * Lets the user file a delay request for the current kid: a text reason plus a start and an end
 * date chosen in picker dialogs. initViews binds the views and click listeners and builds the time
 * and weekday formats. It then calls refreshTime, which sets both dates and the picker lower bound
 * nowTime to the current moment. Picked dates are stored through ServiceApi's start and end
 * conversions. Send checks permission, the reason text and the date order before posting a service
 * of type 4. handleResult shows the outcome and, on success, starts Activity2First's fourth
 * fragment and finishes this activity.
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

public class DelayApplyFragment extends BaseFragment {

    private LinearLayout startLayout;
    private LinearLayout endLayout;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView startWeekView;
    private TextView endWeekView;
    private EditText contentEdit;

    /**
     * Created in initViews; these must exist before refreshTime or any date pick formats a time.
     */
    private SimpleDateFormat timeFormat;
    private SimpleDateFormat weekFormat;

    /**
     * Epoch milliseconds. nowTime is fixed when the screen is set up and is the earliest date
     * either picker allows.
     */
    private long startTime;
    private long endTime;
    private long nowTime;

    @Override
    public int getLayoutId() {
        return R.layout.z_fragment_service_delay_ing;
    }

    @Override
    public void initViews(View v) {

        setTitle(R.string.z_btn_delay);

        startLayout = (LinearLayout) v.findViewById(R.id.start_time);
        endLayout = (LinearLayout) v.findViewById(R.id.end_time);
        startTimeView = (TextView) v.findViewById(R.id.tv_start_time);
        endTimeView = (TextView) v.findViewById(R.id.tv_end_time);
        startWeekView = (TextView) v.findViewById(R.id.tv_start_week);
        endWeekView = (TextView) v.findViewById(R.id.tv_end_week);
        contentEdit = (EditText) v.findViewById(R.id.et_content);

        contentEdit.setHint(R.string.z_toast_input_delay);

        v.findViewById(R.id.send).setOnClickListener(this);
        startLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);

        // The time pattern comes from a string resource; "E" renders the abbreviated weekday name
        // in the default locale.
        timeFormat = new SimpleDateFormat(getResources().getString(R.string.z_format_time_1), Locale.getDefault());
        weekFormat = new SimpleDateFormat("E", Locale.getDefault());

        // Must follow the creation of both formats, because it formats both times.
        refreshTime();
    }

    private void refreshTime() {

        nowTime = System.currentTimeMillis();
        // Both ends start equal, so the order check on send passes until a picker changes one of
        // them.
        startTime = nowTime;
        endTime = nowTime;
        startTimeView.setText(timeFormat.format(startTime));
        endTimeView.setText(timeFormat.format(endTime));
        startWeekView.setText(weekFormat.format(startTime));
        endWeekView.setText(weekFormat.format(endTime));
    }

    @Override
    public void onContentClick(View v) {
        if (v.getId() == R.id.send) {
            // The checks run in this order: kid permission, a non-empty trimmed reason, then the
            // end not before the start. Only the first failing check shows its toast.
            if (ServiceApi.isKidInvalid(getActivity())) {
                ToastUtil.showToastRes(getActivity(), R.string.z_toast_no_permission_operation);
            } else if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                ToastUtil.showToastRes(getActivity(), R.string.z_toast_input_delay);
            } else if (endTime < startTime) {
                ToastUtil.showToastRes(getActivity(), R.string.z_toast_time_fail);
            } else {
                LoadingDialogHelper.showLoadingMessage(getActivity(), R.string.z_loading_wait);
                // The trimmed reason is what gets sent, with 4 as the service type;
                // DelayServiceFragment lists only services of type 4.
                ServiceApi.createServiceWithoutVacation(getActivity(), contentEdit.getText().toString().trim(), startTime, endTime,
                        4, SessionCache.getCurrentKidId(getActivity()), new ZBaseService.ICallBack<String>() {
                    @Override
                    public void onRequestDone(ZResult<String> result) {
                        handleResult(result, 1);
                    }
                });
            }
        } else if (v.getId() == R.id.start_time) {
            DatePickerDialog.Builder builder = new DatePickerDialog.Builder(getActivity());
            builder.setDate(startTime);
            // The minimum is when the screen opened, not the end date, so the start can be set
            // after the end; the send check rejects that.
            builder.setMinDate(nowTime);
            builder.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DialogInterface dialog, long date) {
                    startTime = ServiceApi.convertDateToStartMillis(getActivity(), date);
                    startTimeView.setText(timeFormat.format(startTime));
                    startWeekView.setText(weekFormat.format(startTime));
                }
            });
            builder.show();
        } else if (v.getId() == R.id.end_time) {
            DatePickerDialog.Builder builder = new DatePickerDialog.Builder(getActivity());
            builder.setDate(endTime);
            builder.setMinDate(nowTime);
            builder.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DialogInterface dialog, long date) {
                    // The end uses the end-of-range conversion, while the start uses the start
                    // conversion.
                    endTime = ServiceApi.convertDateToEndMillis(getActivity(), date);
                    endTimeView.setText(timeFormat.format(endTime));
                    endWeekView.setText(weekFormat.format(endTime));
                }
            });
            builder.show();
        }
    }

    private <T> void handleResult(ZResult<T> result, int requestIndex) {
        LoadingDialogHelper.dismissLoading();
        if (getActivity() == null) {
            return;
        }
        switch (result.resultCode) {
            case 0: {
                if (requestIndex == 1) {
                    ToastUtil.showToastRes(getActivity(), R.string.z_toast_send_success);
                    // Starting the next screen and then finishing this activity means the back
                    // button does not return to the filled form.
                    Activity2First.startFragment4(getActivity());
                    getActivity().finish();
                }
            }
            break;
            case 2:
            case 3: {
                ToastUtil.showTimeoutError(getActivity());
            }
            break;
            case 4: {
                ToastUtil.showNoNetError(getActivity());
            }
            break;
            // A duplicate-time result gets its own message, and any other unlisted code shows the
            // generic send-failure toast.
            case ZResultCode.RESULT_CREATE_SERVICE_FAIL_TIME_DUP: {
                ToastUtil.showToastRes(getActivity(), R.string.z_toast_service_time_dup);
            }
            break;
            default:{
                ToastUtil.showToastRes(getActivity(), R.string.z_toast_send_fail);
                break;
            }
        }
    }

}
