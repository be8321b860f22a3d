/*
 * Lists the current kid's leave requests. On start, it asks ServiceApi.getServicesByKidId for the
 * kid's services and keeps only entries with type 2, the type LeaveFormFragment sends. The kept
 * entries replace the contents of serviceList, which the LeaveNoteAdapter reads, so the adapter is
 * created once and afterwards only told to refresh. The right title button opens the leave form
 * through Activity2Second.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.ServiceDes;
import com.ag.ui.tab2.Activity2Second;
import com.solsaro.app.parent.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceListFragment extends BaseFragment{

    /**
     * The same list object is used for the fragment's whole life; the adapter holds it, so it is
     * cleared and refilled rather than replaced.
     */
    private List<ServiceDes> serviceList = new ArrayList<>();

    private ListView listView;
    private LeaveNoteAdapter serviceAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.z_fragment_new_friends;
    }

    @Override
    public void initViews(final View root) {
        setTitle(R.string.z_item_leave);
        setRightButton(R.string.z_btn_leave, -1);
        listView = (ListView) root.findViewById(R.id.item_listview);

        loadServices();

    }

    private void loadServices(){

        ServiceApi.getServicesByKidId(getActivity(), SessionCache.getCurrentKidId(getActivity()),
                0, new ZBaseService.ICallBack<List<ServiceDes>>() {
            @Override
            public void onRequestDone(ZResult<List<ServiceDes>> result) {
                // Type 1 is the only value used here, and it selects the list-filling branch.
                handleResult(result,1);
            }
        });
    }

    @Override
    public void onContentClick(View view)
    {
        int viewId = view.getId();
        switch (viewId)
        {

            case R.id.btn_right:
                Activity2Second.startFragment1(getActivity());
                break;
        }
    }

    private <T> void handleResult(ZResult<T> result,int type) {
        LoadingDialogHelper.dismissLoading();
        if (getActivity() != null) {
            switch (result.resultCode) {
                case 0:
                    if(type == 1){

                        List<ServiceDes> resultList = (List<ServiceDes>) result.t;
                        // A null or empty result, or one with no type 2 entry, leaves the
                        // displayed list untouched.
                        if (resultList != null && resultList.size() > 0) {
                            List<ServiceDes> serviceLeaveList = new ArrayList<>();
                            for (ServiceDes item:
                                    resultList) {
                                if (item.type == 2) {
                                    serviceLeaveList.add(item);
                                }
                            }
                            if (serviceLeaveList.size() > 0) {
                                serviceList.clear();
                                serviceList.addAll(serviceLeaveList);
                                // The adapter is created on the first result that has a type 2
                                // entry, so until then the list view has no adapter.
                                if (serviceAdapter == null) {
                                    serviceAdapter = new LeaveNoteAdapter(serviceList, getActivity());
                                    listView.setAdapter(serviceAdapter);
                                }

                                serviceAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 2:
                case 3:
                    ToastUtil.showTimeoutError(getActivity());
                    break;
                case 4:
                    ToastUtil.showNoNetError(getActivity());
                    break;
                // Any other failure code is ignored without a message.
                default:
                    break;
            }
        }
    }
}
