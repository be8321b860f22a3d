/*
 * Shows the user's notifications, read first from the local NotificationDao. The list is refreshed
 * on every resume and whenever the update broadcast arrives while the screen is resumed. Load more
 * asks the database for entries after the last shown id and, if it has none, requests them from
 * the network; handleResult appends that reply through onListLoaded. Opening the screen or
 * receiving a broadcast clears the "my_notification" counter. The receiver is registered in
 * onResume and unregistered in onPause, so the two calls must stay paired.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.NotificationMsg;
import com.ag.ui.tab1.Activity1Second;
import com.ag.ui.tab2.Activity2First;
import com.ibm.msg.android.service.Notify;
import com.solsaro.app.parent.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private NotificationAdapter adapter;
    /**
     * The adapter is built on this list, so rows are always changed in place.
     */
    private List<NotificationMsg> messages = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.z_fragment_notification;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        setTitle(R.string.z_item_notification);

        listView = getListView();
        listView.setOnItemClickListener(this);


        if (MessageCounter.getCount(getActivity(), "my_notification") > 0) {
            MessageCounter.removeCount(getActivity(), "my_notification");
        }
        Notify.cancelAll(getActivity());
    }

    @Override
    public void onContentClick(View view) {
    }

    /**
     * The counter is cleared for every intent received, not only when the action matches.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastActions.myNotificationUpdateAction)) {
                refreshList();
            }
            if (MessageCounter.getCount(getActivity(), "my_notification") > 0) {
                MessageCounter.removeCount(getActivity(), "my_notification");
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.myNotificationUpdateAction);
        // Registered on each resume; the matching unregisterReceiver in onPause keeps
        // registrations from stacking up.
        getActivity().registerReceiver(receiver, intentFilter);

        refreshList();
    }

    @Override
    public void onPause() {
        super.onPause();

        getActivity().unregisterReceiver(receiver);
    }

    /**
     * @param notifications
     * @param type          标识数据来源  0:本地数据库 ；1:云端数据
     */
    private void onListLoaded(List<NotificationMsg> notifications, int type) {
        // Only a non-empty list is appended, which relies on refreshList having created the
        // adapter. An empty list from the cloud calls startRefresh, while null only stops the
        // indicator.
        if (notifications == null) {
            stopRefreshDelayed();
        } else {
            if (notifications.size() > 0) {
                messages.addAll(notifications);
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
    protected void onLoadMore() {
        NotificationDao dao = new NotificationDao(getActivity());
        // The last message's id is the paging cursor, so at least one message must be shown. A
        // non-empty local page is used without any network call.
        List<NotificationMsg> list = dao.queryNotifications(messages.get(messages.size() - 1).id);
        if (list != null && list.size() > 0) {
            onListLoaded(list, 0);
        } else {
            NotificationService.getNotificationsWithCallback(getActivity(), SessionCache.getCurrentUserId(getActivity()), messages.get(messages.size() - 1).id, 1L, new ZBaseService.ICallBack<List<NotificationMsg>>() {
                @Override
                public void onRequestDone(ZResult<List<NotificationMsg>> result) {
                    handleResult(result, 1);
                }
            });
        }
    }

    /**
     * Loads the first page from the database with cursor 0 and replaces every row. A null query
     * result keeps the old rows, but visibility is still set from whatever messages holds.
     */
    private void refreshList() {
        NotificationDao dao = new NotificationDao(getActivity());
        List<NotificationMsg> list = dao.queryNotifications(0L);
        if (list != null) {
            messages.clear();
            messages.addAll(list);

            if (adapter == null) {
                adapter = new NotificationAdapter(messages, getActivity());
                listView.setAdapter(adapter);
            }

            adapter.notifyDataSetChanged();
        }

        if (messages.size() == 0) {
            setListVisible(false);
        } else {
            setListVisible(true);
        }
    }

    /**
     * resultType is not read. On code 0 a null list becomes empty, so onListLoaded reaches
     * startRefresh. On failure list stays null and only the indicator stops.
     */
    private <T> void handleResult(ZResult<T> result, int resultType) {
        LoadingDialogHelper.dismissLoading();

        if (getActivity() == null) {
            return;
        }

        List<NotificationMsg> list = null;
        switch (result.resultCode) {
            case 0:
                list = (List<NotificationMsg>) result.t;
                if (list == null) {
                    list = new ArrayList<>();
                }
                if (list.size() == 0) {
                    ToastUtil.showToastRes(getActivity(), R.string.pull_to_refresh_load_over_all);
                } else {
                    ToastUtil.showToastRes(getActivity(), R.string.pull_to_refresh_load_over);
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
                ToastUtil.showToastRes(getActivity(), R.string.pull_to_refresh_load_over);
                break;
        }

        onListLoaded(list, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are offset by one against messages, so position 1 opens messages[0]; only the
        // upper bound is checked.
        if (position - 1 < messages.size()) {
            NotificationMsg msg = messages.get(position - 1);
            // notificationType 0 opens the message itself; any other type opens a fixed screen
            // without it.
            if (msg.notificationType == 0) {
                Activity1Second.startWithMessage(getActivity(), msg);
            } else {
                Activity2First.startFragment8(getActivity());
            }
        }
    }

}
