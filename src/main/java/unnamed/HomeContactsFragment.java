/*
 * Shows the home contacts kept in the local store and pages further ones in, using the last shown
 * entry's id as the cursor: from the store first, or else from the server. While the fragment is
 * resumed, two broadcasts both reload the first stored page. Pausing unregisters the receiver and
 * releases the voice player. Opening the screen clears its unread counter and notification.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.HomeContact;
import com.ibm.msg.android.service.Notify;
import com.solsaro.app.parent.R;

import java.util.ArrayList;
import java.util.List;

public class HomeContactsFragment extends BaseFragment {

	private ListView listView;

	/**
	 * Shared with the adapter, which is created once over this list; changes are made in place and
	 * followed by notifyDataSetChanged.
	 */
	private List<HomeContact> contacts = new ArrayList<HomeContact>();
	private HomeContactsAdapter adapter;

	@Override
	public int getLayoutId() {
		return R.layout.z_fragment_home_contacts;
	}

	@Override
	public void initViews(View root) {
		super.initViews(root);

		setTitle(R.string.z_item_homecontacts);

		listView = getListView();

		// Opening the screen clears the "home_contacts" unread count and its notification.
		if (MessageCounter.getCount(getActivity(),
				"home_contacts") > 0) {
			MessageCounter.removeCount(getActivity(),
					"home_contacts");
		}

		Notify.cancelHomecontacts(getActivity());
	}

	/**
	 * Needs at least one loaded contact, since the last one's id is the paging cursor. Stored
	 * entries past it are used first. Only when there are none is the server asked, and its reply
	 * is handled as load type 1.
	 */
	@Override
	protected void onLoadMore() {
		List<HomeContact> data = new HomeContactDao(getActivity())
				.getHomeContacts(contacts.get(contacts.size() - 1).id);

		if (data != null && data.size() > 0) {
			onContactsLoaded(data, 0);
		} else {
			long minId = contacts.get(contacts.size() - 1).id;

			ZBaseService.ICallBack<List<HomeContact>> callback = new ZBaseService.ICallBack<List<HomeContact>>() {

				@Override
				public void onRequestDone(
						ZResult<List<HomeContact>> result) {
					handleResult(result, 1);
				}
			};

			NotificationService.getHomeContactsWithCallback(getActivity(),
					SessionCache.getCurrentKidId(getActivity()), minId, 1,
					callback);
		}
	}

    @Override
	public void onContentClick(View root) {
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registered here and unregistered in onPause, so the receiver is active only while the
		// fragment is resumed. The two calls must stay paired, because unregistering a receiver
		// that is not registered throws.
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.homeContactsAction);
		filter.addAction(BroadcastActions.homeContactsUpdateAction);
		getActivity().registerReceiver(refreshReceiver, filter);

		refreshContacts();
	}

	@Override
	public void onPause() {
		super.onPause();
		VoicePlayer.getInstance().release();
		getActivity().unregisterReceiver(refreshReceiver);
	}

	/**
	 * Replaces the list with the stored page at cursor 0 and sets list visibility on whether
	 * anything remains. A null result keeps the old entries.
	 */
	private void refreshContacts() {
		List<HomeContact> data = (new HomeContactDao(getActivity()))
				.getHomeContacts(0);
		if (data != null) {
			contacts.clear();
			contacts.addAll(data);

			if (adapter == null) {
				adapter = new HomeContactsAdapter(contacts, this.getActivity());
				listView.setAdapter(adapter);
			}

			adapter.notifyDataSetChanged();
		}

		if (contacts.size() == 0) {
			setListVisible(false);
		} else {
			setListVisible(true);
		}

	}

	/**
	 * Closes the dialog and stops if the fragment has no activity. On success an empty page gets
	 * the load-over-all toast and a non-empty one the load-over toast. On failure data stays null,
	 * which only stops the refresh.
	 */
	private <T> void handleResult(ZResult<T> result, final int loadType) {

		LoadingDialogHelper.dismissLoading();

		final Activity activity = getActivity();

		if (activity == null) {
			return;
		}
		List<HomeContact> data = null;
		if (result.resultCode == 0) {

			data = (List<HomeContact>) result.t;
			if (data == null) {
				data = new ArrayList<HomeContact>();
			}

			if (data.size() == 0) {
				ToastUtil.showToastRes(activity,
						R.string.pull_to_refresh_load_over_all);
			} else {
				ToastUtil.showToastRes(activity,
						R.string.pull_to_refresh_load_over);
			}
			// Stored as the start sync stores them (voices downloaded), then shown as stored.
			HomeContactDao dao = new HomeContactDao(activity);
			for (HomeContact hc : data) {
				dao.saveHomeContact(hc);
			}
			data = dao.getHomeContacts(contacts.get(contacts.size() - 1).id);

		} else {
			switch (result.resultCode) {
			case 2:
			case 3:
				ToastUtil.showTimeoutError(activity);
				break;
			case 4:
				ToastUtil.showNoNetError(activity);
				break;
			default:
				ToastUtil.showToastRes(activity,
						R.string.pull_to_refresh_load_over);
				break;
			}

		}
		onContactsLoaded(data, loadType);
	}

	/**
	 * Appends a non-empty page. An empty page from a server load (type 1) starts the refresh
	 * again, while null or an empty local page just stops it.
	 */
	private void onContactsLoaded(List<HomeContact> data, final int loadType) {

		if (data == null) {
			stopRefreshDelayed();
		} else {
			if (data.size() > 0) {
				contacts.addAll(data);
				adapter.notifyDataSetChanged();
				stopRefreshDelayed();
			} else {
				stopRefreshDelayed();
				if (loadType == 1) {
					startRefresh();
				}
			}
		}
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions reload the list the same way.
			if (intent != null) {
				if (BroadcastActions.homeContactsAction.equals(intent
						.getAction())) {
					refreshContacts();
				} else if (intent.getAction().equals(
						BroadcastActions.homeContactsUpdateAction)) {
					refreshContacts();
				}
			}
		}
	};
	
}
