/*
 * Shows enrollment records in a pull-to-refresh list and opens one for detail on tap. Each
 * onResume reloads the first page with cursor 0L and flag 0. onRefresh uses the first shown id as
 * cursor with flag 0, and onLoadMore uses the last shown id with flag 1. All three callbacks meet
 * in handleResult, keyed by request index 1, 3 and 2. It replaces the field list through
 * updateAdapter or appends to it through showEnrollments. A RESULT_OK from the detail screen is
 * passed up as this activity's result.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.EnrollInfo;
import com.ag.ui.tab2.Activity2Third;
import com.solsaro.app.parent.R;

import java.util.ArrayList;
import java.util.List;

public class EnrollmentFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    private ListView listView;

    /**
     * Built on the first updateAdapter call and bound to the enrollments field list.
     */
    private EnrollmentAdapter adapter;

    /**
     * Shared with the adapter, so it is always edited in place.
     */
    private List<EnrollInfo> enrollments = new ArrayList<EnrollInfo>();

    @Override
    public int getLayoutId() {
        return R.layout.z_fragment_enrollment;
    }

    @Override
    public void initViews(View v) {
        super.initViews(v);
        setTitle(R.string.z_item_entrollment);
        listView = getListView();
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading in onResume refreshes the list each time the screen returns to the foreground,
        // including after the detail screen closes.
        loadData();
    }

    private void loadData() {
        // Without a current kid or network, no request is made and the list is hidden.
        if (SessionCache.getCurrentKid(getActivity()) != null && IntentUtils.isNetworkAvailable(getActivity(), true)) {
            LoadingDialogHelper.showLoading(getActivity());
            EnrollService.getEnrollInfos(getActivity(),
                    SessionCache.getSchoolId(getActivity()),
                    SessionCache.getCurrentUserId(getActivity()), 0L,0, new ZBaseService.ICallBack<List<EnrollInfo>>() {
                @Override
                public void onRequestDone(ZResult<List<EnrollInfo>> result) {
                    handleResult(result, 1);
                }
            });
        } else {
            setListVisible(false);
        }
    }

    /**
     * On a non-empty page, appends it to the field list and stops the refresh indicator. On null,
     * only the indicator stops. On an empty page, the indicator stops and, when queryFlag is 1,
     * startRefresh is called.
     */
    private void showEnrollments(List<EnrollInfo> enrollments, int queryFlag) {
        if (enrollments == null) {
            stopRefreshDelayed();
        } else if (enrollments.size() > 0) {
            this.enrollments.addAll(enrollments);
            adapter.notifyDataSetChanged();
            stopRefreshDelayed();
        } else {
            stopRefreshDelayed();
            if (queryFlag == 1) {
                startRefresh();
            }
        }
    }

    @Override
    protected void onRefresh() {
        // The cursor is 0L while nothing is shown; otherwise it is the id of the first item.
        EnrollService.getEnrollInfos(getActivity(),
                SessionCache.getSchoolId(getActivity()),
                SessionCache.getCurrentUserId(getActivity()), enrollments.isEmpty() ? 0L : enrollments.get(0).id,0, new ZBaseService.ICallBack<List<EnrollInfo>>() {
            @Override
            public void onRequestDone(ZResult<List<EnrollInfo>> result) {
                handleResult(result, 3);
            }
        });
    }

    @Override
    protected void onLoadMore() {
        // The cursor is the id of the last item, so the list must hold at least one entry when
        // this runs, or get(size - 1) throws.
        EnrollService.getEnrollInfos(getActivity(),
                SessionCache.getSchoolId(getActivity()),
                SessionCache.getCurrentUserId(getActivity()), enrollments.get(enrollments.size() - 1).id,1, new ZBaseService.ICallBack<List<EnrollInfo>>() {
            @Override
            public void onRequestDone(ZResult<List<EnrollInfo>> result) {
                handleResult(result, 2);
            }
        });
    }

    @Override
    public void onContentClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has a header row before the items
        position -= 1;
        // The bounds check keeps a tap past the last item from reading outside the list.
        if (position < enrollments.size() && enrollments.get(position) != null) {
            // Started for a result on this fragment, so onActivityResult receives the detail
            // screen's outcome.
            Activity2Third.startForResultWithEnrollment(EnrollmentFragment.this,enrollments.get(position));
        }
    }

    private void updateAdapter(List<EnrollInfo> list) {
        // The adapter was built around this object, so it is refilled rather than reassigned.
        enrollments.clear();
        enrollments.addAll(list);
        if (adapter == null) {
            adapter = new EnrollmentAdapter(enrollments, getActivity());
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    private <T> void handleResult(ZResult<T> result, int requestIndex) {
        LoadingDialogHelper.dismissLoading();
        if (getActivity() == null) {
            return;
        }
        // This local shadows the field; it holds the latest response (after a refresh, followed by
        // the items already shown), and the visibility check at the end reads it.
        List<EnrollInfo> enrollments = null;
        switch (result.resultCode) {
            case 0: {
                 enrollments = (List<EnrollInfo>) result.t;
                if (requestIndex == 1) {
                    if (enrollments != null && enrollments.size() > 0) {
                        updateAdapter(enrollments);
                    }
                    // A first page with fewer than 20 items, or none at all, calls startRefresh;
                    // 20 or more does not.
                    if (enrollments == null || enrollments.size() < 20) {
                        startRefresh();
                    }
                } else if (requestIndex == 2) {
                    if (enrollments == null) {
                        enrollments = new ArrayList<>();
                    }
                    // A load-more page is appended to the field list. An empty page picks the
                    // load_over_all toast, and any other page picks load_over.
                    showEnrollments(enrollments, 1);
                    if (enrollments.size() == 0) {
                        ToastUtil.showToastRes(getActivity(), R.string.pull_to_refresh_load_over_all);
                    } else {
                        ToastUtil.showToastRes(getActivity(), R.string.pull_to_refresh_load_over);
                    }
                } else if (requestIndex == 3) {
                    // A refresh puts the newer items above the ones already shown.
                    stopRefreshDelayed();
                    if (enrollments != null && enrollments.size() > 0) {
                        // Places the newer response ahead of the items already shown. For example,
                        // 2 new items plus 3 shown become a list of 5, with the new 2 first.
                        enrollments.addAll(this.enrollments);
                        updateAdapter(enrollments);
                    }
                }
            }
            break;
            case 2:
            case 3: {
                ToastUtil.showTimeoutError(getActivity());
                // Failure paths pass null, so only the refresh indicator stops and the list is
                // unchanged.
                showEnrollments(null, 0);
            }
            break;
            case 4: {
                ToastUtil.showNoNetError(getActivity());
                showEnrollments(null, 0);
            }
            break;
            default:{
                showEnrollments(null, 0);
                break;
            }
        }
        // Only the initial load sets visibility, using the local response: a successful non-empty
        // page shows the list, and a failure or empty page hides it.
        if (requestIndex == 1) {
            if (enrollments != null && enrollments.size() > 0) {
                setListVisible(true);
            } else {
                setListVisible(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 4369 together with RESULT_OK is forwarded, by setting RESULT_OK on the
        // host activity.
        if (requestCode == 4369
                && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
        }
    }
}
