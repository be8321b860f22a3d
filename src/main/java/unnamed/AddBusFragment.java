/*
 * Lets the user type a description, choose a start and an end date, and submit it as a new service
 * of type 3 for the current kid. Type 3 is the same code BusListFragment filters on. initViews
 * binds the views, builds both formatters and seeds the dates through resetTimes. onContentClick
 * either opens a picker that rewrites one date and its two labels, or validates the form and sends
 * it. handleResult then turns the reply into a toast or, on success, into navigation. The fields
 * now, startTime and endTime are shared by all three paths, so resetTimes must run before any
 * picker or send.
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

public class AddBusFragment extends BaseFragment {

    private TextView tvStartTime, tvEndTime, tvStartWeek, tvEndWeek;
    private EditText contentEdit;
    private LinearLayout startTimeLayout, endTimeLayout;
    /**
     * dateFormat takes its pattern from a string resource; weekFormat's "E" pattern gives the
     * short day-of-week name in the default locale.
     */
    private SimpleDateFormat dateFormat, weekFormat;
    /**
     * now is the moment the screen was set up and the earliest date either picker offers;
     * startTime and endTime are epoch milliseconds sent as they stand.
     */
    private long now, startTime, endTime;

    @Override
    public int getLayoutId() {
        return R.layout.z_fragment_service_delay_ing;
    }

    @Override
    public void initViews(View view) {
        setTitle(R.string.z_ui_title_add_bus);

        startTimeLayout = (LinearLayout) view.findViewById(R.id.start_time);
        endTimeLayout = (LinearLayout) view.findViewById(R.id.end_time);
        tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
        tvStartWeek = (TextView) view.findViewById(R.id.tv_start_week);
        tvEndWeek = (TextView) view.findViewById(R.id.tv_end_week);
        contentEdit = (EditText) view.findViewById(R.id.et_content);
        contentEdit.setHint(R.string.z_toast_input_bus);

        view.findViewById(R.id.send).setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);

        dateFormat = new SimpleDateFormat(getResources().getString(R.string.z_format_time_1), Locale.getDefault());
        weekFormat = new SimpleDateFormat("E", Locale.getDefault());
        // Needs both formatters, so it must stay after their creation.
        resetTimes();
    }

    /**
     * Both dates start at the same instant, so sending without touching the pickers passes the
     * end-before-start check with equal values.
     */
    private void resetTimes() {
        now = System.currentTimeMillis();
        startTime = now;
        endTime = now;
        tvStartTime.setText(dateFormat.format(startTime));
        tvEndTime.setText(dateFormat.format(endTime));
        tvStartWeek.setText(weekFormat.format(startTime));
        tvEndWeek.setText(weekFormat.format(endTime));
    }

    @Override
    public void onContentClick(View view) {

        if (view.getId() == R.id.send) {
            // Only the send branch checks permission here; the two picker branches open whatever
            // the kid's state.
            if (ServiceApi.isKidInvalid(getActivity())) {
                ToastUtil.showToastRes(getActivity(), R.string.z_toast_no_permission_operation);
                return;
            }

            // Text of spaces only counts as empty and shows the input prompt as a toast instead of
            // sending.
            if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                // Equal times pass; only an end strictly earlier than the start is refused, e.g.
                // start on the 10th and end on the 9th.
                if (endTime < startTime) {
                    ToastUtil.showToastRes(getActivity(), R.string.z_toast_time_fail);
                    return;
                }
                // handleResult closes this dialog first, whatever code comes back.
                LoadingDialogHelper.showLoadingMessage(getActivity(), R.string.z_loading_wait);
                // The trimmed text is sent, and the constant 3 is the service type BusListFragment
                // keeps when listing.
                ServiceApi.createServiceWithoutVacation(getActivity(), contentEdit.getText().toString().trim(), startTime, endTime, 3, SessionCache.getCurrentKidId(getActivity()), new ZBaseService.ICallBack<String>() {
                    @Override
                    public void onRequestDone(ZResult<String> result) {
                        handleResult(result, 1);
                    }
                });
            } else {
                ToastUtil.showToastRes(getActivity(), R.string.z_toast_input_bus);
            }
        } else if (view.getId() == R.id.start_time) {
            DatePickerDialog.Builder builder = new DatePickerDialog.Builder(getActivity());
            builder.setDate(startTime);
            // Dates before the screen was opened cannot be picked, whatever startTime currently
            // holds.
            builder.setMinDate(now);
            builder.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DialogInterface dialog, long d) {
                    // Only the start value and its labels change; the order against endTime is
                    // checked only when sending.
                    startTime = ServiceApi.convertDateToStartMillis(getActivity(), d);
                    tvStartTime.setText(dateFormat.format(startTime));
                    tvStartWeek.setText(weekFormat.format(startTime));
                }
            });
            builder.show();
        } else if (view.getId() == R.id.end_time) {
            DatePickerDialog.Builder builder = new DatePickerDialog.Builder(getActivity());
            builder.setDate(endTime);
            builder.setMinDate(now);
            builder.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DialogInterface dialog, long d) {
                    // The end date goes through convertDateToEndMillis, while the start date goes
                    // through convertDateToStartMillis.
                    endTime = ServiceApi.convertDateToEndMillis(getActivity(), d);
                    tvEndTime.setText(dateFormat.format(endTime));
                    tvEndWeek.setText(weekFormat.format(endTime));
                }
            });
            builder.show();
        }
    }

    /**
     * resultType 1 marks the create request, and only that type acts on success. The null-activity
     * return skips toasts and navigation when the reply arrives after the fragment has left its
     * activity.
     */
    private <T> void handleResult(ZResult<T> result, int resultType) {
        LoadingDialogHelper.dismissLoading();

        if (getActivity() == null) {
            return;
        }

        switch (result.resultCode) {
            case 0:
                if (resultType == 1) {
                    ToastUtil.showToastRes(getActivity(), R.string.z_toast_send_success);
                    Activity2First.startFragment5(getActivity());
                    // Finishing the activity means back navigation does not return to the filled
                    // form.
                    getActivity().finish();
                }
                break;
            case 2:
            case 3:
                ToastUtil.showTimeoutError(getActivity());
                break;
            case 4:
                ToastUtil.showNoNetError(getActivity());
                break;
            // A duplicate-time failure gets its own message; every other unlisted code falls
            // through to the generic send failure.
            case ZResultCode.RESULT_CREATE_SERVICE_FAIL_TIME_DUP:
                ToastUtil.showToastRes(getActivity(), R.string.z_toast_service_time_dup);
                break;
            default:
                ToastUtil.showToastRes(getActivity(), R.string.z_toast_send_fail);
                break;
        }
    }

}
