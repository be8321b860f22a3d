/*
 * Lists the current kid's services of type 3, the type AddBusFragment creates. loadServices
 * fetches all of the kid's services once, and handleResult keeps only those of type 3 and shows
 * them through a ServiceAdapter built with mode 4. The right button opens the add screen.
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

public class BusListFragment extends BaseFragment {

    private ListView listView;
    private ServiceAdapter adapter;
    /**
     * The adapter is built on this list, so it is refilled in place rather than replaced.
     */
    private List<ServiceDes> services = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.z_fragment_new_friends;
    }

    @Override
    public void initViews(View view) {
        setTitle(R.string.z_item_bus);

        // The -1 argument is passed to setRightButton as is.
        setRightButton(R.string.z_btn_add_new, -1);
        listView = (ListView) view.findViewById(R.id.item_listview);

        loadServices();
    }

    private void loadServices() {
        // Loaded once, from initViews, not on resume.
        ServiceApi.getServicesByKidId(getActivity(), SessionCache.getCurrentKidId(getActivity()), 0L, new ZBaseService.ICallBack<List<ServiceDes>>() {
            @Override
            public void onRequestDone(ZResult<List<ServiceDes>> result) {
                handleResult(result, 1);
            }
        });
    }

    @Override
    public void onContentClick(View view) {

        if (view.getId() == R.id.btn_right) {
            Activity2Second.startFragment4(getActivity());
        }
    }

    /**
     * Only resultType 1, the list request, is acted on. Codes 2 and 3 show a timeout toast and
     * code 4 a no-network toast; any other code is ignored.
     */
    private <T> void handleResult(ZResult<T> result, int resultType) {
        LoadingDialogHelper.dismissLoading();

        if (getActivity() == null) {
            return;
        }

        switch (result.resultCode) {
            case 0:
                if (resultType == 1) {
                    List<ServiceDes> currentList = (List<ServiceDes>) result.t;
                    if (currentList != null && currentList.size() > 0) {
                        List<ServiceDes> busServices = new ArrayList<>();
                        for (ServiceDes des : currentList) {
                            if (des.type == 3) {
                                busServices.add(des);
                            }
                        }
                        // When no type 3 service is returned, the list keeps what it showed before
                        // and no adapter is created.
                        if(busServices.size() > 0) {
                            services.clear();
                            services.addAll(busServices);
                            if (adapter == null) {
                                // Created once, on the first non-empty result; later results only
                                // refill services and notify.
                                adapter = new ServiceAdapter(services, getActivity(), 4);
                                listView.setAdapter(adapter);
                            }
                            adapter.notifyDataSetChanged();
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
            default:
                break;
        }
    }

}
