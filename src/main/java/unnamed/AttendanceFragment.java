/*
 * Shows the current kid's attendance as rows pairing an out time with an in time, built from raw
 * entries by convertToRecords. onResume reloads the first page as result type 1 and replaces all
 * rows. onRefresh fetches as type 3 and puts the new rows above the old ones. onLoadMore fetches
 * as type 2 and appends through onListLoaded. The records list is the same object the adapter was
 * built on, so every change to it must be followed by notifyDataSetChanged.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.Attendance;
import com.ag.server.kg.model.AttendanceRecord;
import com.ibm.msg.android.service.Notify;
import com.solsaro.app.parent.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendanceFragment extends BaseFragment {

    /**
     * Backs the adapter directly; it is changed in place and never reassigned.
     */
    private List<AttendanceRecord> records = new ArrayList<>();

    private AttendanceListAdapter adapter;

    private ListView listView;

    @Override
    public int getLayoutId() {
        return R.layout.z_fragment_enrollment;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // The title depends on the school type stored in the session.
        if (SessionCache.getCurrentSchoolType(getActivity()) == 1) {
            setTitle(R.string.z_item_sign_in_out);
        } else {
            setTitle(R.string.z_item_attendance);
        }
        listView = getListView();

        Notify.cancelAttendanceAll(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen replaces the rows with a fresh first
        // page.
        loadAttendance();
    }

    private void loadAttendance() {
        LoadingDialogHelper.showLoading(getActivity());
        ServiceApi.getAttendanceRecords(getActivity(), SessionCache.getCurrentKidId(getActivity()), 0L, 0L, new ZBaseService.ICallBack<List<Attendance>>() {
            @Override
            public void onRequestDone(ZResult<List<Attendance>> result) {
                handleResult(result, 1);
            }
        });
    }

    /**
     * A null list only stops the refresh indicator. A non-empty list is converted and appended. An
     * empty list stops the indicator and, when type is 1, calls startRefresh.
     */
    private void onListLoaded(List<Attendance> attendances, int type) {
        if (attendances == null) {
            stopRefreshDelayed();
        } else {
            if (attendances.size() > 0) {
                // Needs the adapter, which exists only after showRecords has run once.
                records.addAll(convertToRecords(attendances));
                adapter.notifyDataSetChanged();
                stopRefreshDelayed();
            } else {
                stopRefreshDelayed();
                if (type == 1) {
                    startRefresh();
                }
            }
        }
    }

    @Override
    protected void onRefresh() {
        // Asks for entries newer than the top row, using its out_time and falling back to in_time
        // when out_time is 0. With no records yet it asks for the first page.
        ServiceApi.getAttendanceRecords(getActivity(), SessionCache.getCurrentKidId(getActivity()), 0L, records.isEmpty() ? 0L : records.get(0).out_time == 0 ? records.get(0).in_time : records.get(0).out_time, new ZBaseService.ICallBack<List<Attendance>>() {
            @Override
            public void onRequestDone(ZResult<List<Attendance>> result) {
                handleResult(result, 3);
            }
        });
    }

    @Override
    protected void onLoadMore() {
        // Reads the last row, so at least one row must be shown. The cursor is its in_time, or
        // out_time when in_time is 0.
        ServiceApi.getAttendanceRecords(getActivity(), SessionCache.getCurrentKidId(getActivity()), 1L, records.get(records.size() - 1).in_time == 0 ? records.get(records.size() - 1).out_time : records.get(records.size() - 1).in_time, new ZBaseService.ICallBack<List<Attendance>>() {
            @Override
            public void onRequestDone(ZResult<List<Attendance>> result) {
                handleResult(result, 2);
            }
        });
    }

    @Override
    public void onContentClick(View view) {
    }

    /**
     * Clears this.records before copying from the argument, so the argument must be a separate
     * list and never this.records itself.
     */
    private void showRecords(List<AttendanceRecord> records) {
        this.records.clear();
        this.records.addAll(records);
        if (adapter == null) {
            adapter = new AttendanceListAdapter(this.records, getActivity());
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private <T> void handleResult(ZResult<T> result, int resultType) {
        LoadingDialogHelper.dismissLoading();

        if (getActivity() == null) {
            return;
        }

        List<Attendance> attendances = null;
        switch (result.resultCode) {
            case 0:
                attendances = (List<Attendance>) result.t;

                if (resultType == 1) {
                    if (attendances != null && attendances.size() > 0) {
                        showRecords(convertToRecords(attendances));
                    }

                    // Fewer than 20 entries, including none or null, makes the initial load call
                    // startRefresh.
                    if (attendances == null || attendances.size() < 20) {
                        startRefresh();
                    }
                } else if (resultType == 2) {
                    if (attendances == null) {
                        // A null page becomes an empty list, so onListLoaded reaches its
                        // startRefresh branch and the "all loaded" toast is shown.
                        attendances = new ArrayList<>();
                    }

                    onListLoaded(attendances, 1);
                    if (attendances.size() == 0) {
                        ToastUtil.showToastRes(getActivity(), R.string.pull_to_refresh_load_over_all);
                    } else {
                        ToastUtil.showToastRes(getActivity(), R.string.pull_to_refresh_load_over);
                    }
                } else if (resultType == 3) {
                    // Newer entries go above the rows already shown.
                    stopRefreshDelayed();
                    if (attendances != null && attendances.size() > 0) {
                        List<AttendanceRecord> newer = convertToRecords(attendances);
                        // The converted rows come first, then the existing ones, giving a new list
                        // that showRecords copies in.
                        newer.addAll(records);
                        showRecords(newer);
                    }
                }

                break;
            case 2:
            case 3:
                onListLoaded(null, 0);
                ToastUtil.showTimeoutError(getActivity());
                break;
            case 4:
                onListLoaded(null, 0);
                ToastUtil.showNoNetError(getActivity());
                break;
            default:
                onListLoaded(null, 0);
                break;
        }


        // List visibility follows only the initial load, so refresh and load more never hide or
        // show it.
        if (resultType == 1) {
            if (attendances != null && attendances.size() > 0) {
                setListVisible(true);
            } else {
                setListVisible(false);
            }
        }
    }

    /**
     * Entries are grouped by recordDate, and dates keep the order in which they first appear.
     * Within a date, an entry with mark 0 becomes a row's out_time and takes the next entry as
     * in_time if that entry has mark 1. Any other entry becomes a row with only an in_time. Null
     * entries are skipped. For entries [mark 0 at 18:00, mark 1 at 08:00, mark 1 at 12:00] on one
     * date, the result is two rows: (out 18:00, in 08:00) and (in 12:00).
     */
    private List<AttendanceRecord> convertToRecords(List<Attendance> attendances) {
        Map<Long, List<Attendance>> map = new HashMap<>();
        List<Long> orderKeys = new ArrayList<>();
        for (Attendance attendance : attendances) {
            // orderKeys keeps the first-seen order because HashMap iteration order is not defined.
            if (map.containsKey(attendance.recordDate)) {
                map.get(attendance.recordDate).add(attendance);
            } else {
                orderKeys.add(attendance.recordDate);
                List<Attendance> aList = new ArrayList<>();
                aList.add(attendance);
                map.put(attendance.recordDate, aList);
            }
        }
        List<AttendanceRecord> records = new ArrayList<>();
        AttendanceRecord record;
        int i, count;
        List<Attendance> list;
        for (Long key : orderKeys) {
            list = map.get(key);
            count = list.size();
            for (i = 0; i < count; i++) {
                if (list.get(i) == null) {
                    continue;
                }

                // The shared fields come from the entry that starts the row; a consumed mark 1
                // entry adds only its recordTime.
                record = new AttendanceRecord();
                record.createTime = list.get(i).createTime;
                record.a_date = list.get(i).recordDate;
                record.groups_id = list.get(i).groups_id;
                record.groupsName = list.get(i).groupsName;
                record.cardno = list.get(i).cardno;
                record.createrId = list.get(i).createrId;
                record.temp = list.get(i).temp;
                record.userId = list.get(i).userId;
                record.userName = list.get(i).userName;
                record.userType = list.get(i).userType;

                if (list.get(i).mark == 0) {
                    record.out_time = list.get(i).recordTime;
                    // Looks one entry ahead. On a match the for loop's own increment then steps
                    // past the consumed entry; otherwise i-- hands the next entry back to be
                    // handled on its own.
                    i++;
                    if (i < count) {
                        if (list.get(i) != null && list.get(i).mark == 1) {
                            record.in_time = list.get(i).recordTime;
                        } else {
                            i--;
                        }
                    }
                } else {
                    record.out_time = 0;
                    record.in_time = list.get(i).recordTime;
                }
                records.add(record);
            }
        }

        return records;
    }

}
