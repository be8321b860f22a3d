/*
 * Lists the current kid's services of type 4 and shows a right-hand button that opens
 * Activity2Second's third fragment. loadData requests the kid's services with 0L, and handleResult
 * keeps only the type 4 entries. It copies those matches into the services list, which the adapter
 * reads directly.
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

public class DelayServiceFragment extends BaseFragment {

    private ListView listView;


    /**
     * Created lazily on the first result that has type 4 entries, so the ListView has no adapter
     * until then.
     */
    private ServiceAdapter adapter;

    /**
     * Passed to the adapter when it is built, so updates must refill this same object, by clear
     * then addAll, rather than replace it.
     */
    private List<ServiceDes> services = new ArrayList<ServiceDes>();

    @Override
    public int getLayoutId() {
        return R.layout.z_fragment_new_friends;
    }

    @Override
    public void initViews(View v) {

        setTitle(R.string.z_item_delay);
        setRightButton(R.string.z_btn_delay, -1);

        this.listView = (ListView) v.findViewById(R.id.item_listview);

        loadData();
    }

    private void loadData() {
        ServiceApi.getServicesByKidId(getActivity(), SessionCache.getCurrentKidId(getActivity()), 0L, new ZBaseService.ICallBack<List<ServiceDes>>() {
            @Override
            public void onRequestDone(ZResult<List<ServiceDes>> result) {
                handleResult(result, 1);
            }
        });
    }

    @Override
    public void onContentClick(View v) {
        if (v.getId() == R.id.btn_right) {
            Activity2Second.startFragment3(getActivity());
        }
    }

    private <T> void handleResult(ZResult<T> result, int requestIndex) {
        LoadingDialogHelper.dismissLoading();
        if (getActivity() == null) {
            return;
        }
        // Codes 2 and 3 show a timeout toast and code 4 a no-network toast. Other codes leave the
        // list as it is.
        switch (result.resultCode) {
            case 0: {
                if (requestIndex == 1) {
                    List<ServiceDes> response = (List<ServiceDes>) result.t;
                    // A null or empty response, or one with no type 4 entries, leaves the previous
                    // list and adapter untouched.
                    if (response != null && response.size() > 0) {
                        List<ServiceDes> delays = new ArrayList<>();
                        // keep only delay services (type 4)
                        for (ServiceDes service:response){
                            if (service.type == 4){
                                delays.add(service);
                            }
                        }
                        if (delays.size() > 0) {
                            services.clear();
                            services.addAll(delays);
                            if (adapter == null) {
                                adapter = new ServiceAdapter(services, getActivity(),3);
                                listView.setAdapter(adapter);
                            }
                            // Needed on every refill, because the adapter shares the list that was
                            // just changed in place.
                            adapter.notifyDataSetChanged();
                        }
                    }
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
        }
    }
}
