package unnamed;

import android.view.View;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.PushSettings;
import com.solsaro.app.parent.R;

import java.util.List;

public class PushSettingsFragment extends BaseFragment {
	private SwitchItem pushNotification;
	private SwitchItem pushMessage;
	private SwitchItem pushHomeContacts;
	private SwitchItem pushGroups;

	@Override
	public int getLayoutId() {
		return R.layout.z_fragment_pushsettings;
	}

	@Override
	public void initViews(View v) {
		setTitle(R.string.z_item_push);
		View notificationRow = v.findViewById(R.id.item_notification);
		View msgRow = v.findViewById(R.id.item_msg);
		View homeContactsRow = v.findViewById(R.id.item_homecontacts);
		View groupsRow = v.findViewById(R.id.item_groups);
		pushNotification = new SwitchItem(notificationRow,
				getString(R.string.z_item_push_notification)) {

			@Override
			public void onValueChanged(boolean value) {
				saveSetting(1, value ? 0 : 1);
			}
		};
		pushMessage = new SwitchItem(msgRow,
				getString(R.string.z_item_push_msg)) {

			@Override
			public void onValueChanged(boolean value) {
				saveSetting(2, value ? 0 : 1);
			}
		};
		pushHomeContacts = new SwitchItem(homeContactsRow,
				getString(R.string.z_item_push_homecontacts)) {

			@Override
			public void onValueChanged(boolean value) {
				saveSetting(3, value ? 0 : 1);
			}
		};
		pushGroups = new SwitchItem(groupsRow,
				getString(R.string.z_item_push_groups)) {

			@Override
			public void onValueChanged(boolean value) {
				saveSetting(4, value ? 0 : 1);
			}
		};
		loadSettings();
	}

	private void loadSettings() {
		LoadingDialogHelper.showLoading(getActivity());
		SettingsApi.getPushSettings(getActivity(),
				SessionCache.getCurrentUserId(getActivity()),
				new ZBaseService.ICallBack<List<PushSettings>>() {

					@Override
					public void onRequestDone(
							ZResult<List<PushSettings>> result) {
						handleResult(result, 0, 0);
					}
				});
	}

	private void saveSetting(final int type, final int status) {
		LoadingDialogHelper.showLoading(getActivity());
		// map the switch item to the type sent to the server
		int serverType = 0;
		switch (type) {
		case 2:
			serverType = 2;
			break;

		case 3:
			serverType = 5;
			break;

		case 4:
			serverType = 3;
			break;
		}
		SettingsApi.setPushSettings(getActivity(),
				SessionCache.getCurrentUserId(getActivity()), serverType, status,
				new ZBaseService.ICallBack<String>() {

					@Override
					public void onRequestDone(ZResult<String> result) {
						handleResult(result, type, status);
					}
				});
	}

	@Override
	public void onContentClick(View v) {

	}

	public void toggleSwitch(int type) {
		if (type == 1) {
			pushNotification.toggle();
		} else if (type == 2) {
			pushMessage.toggle();
		} else if (type == 3) {
			pushHomeContacts.toggle();
		} else if (type == 4) {
			pushGroups.toggle();
		}
	}

	private <T> void handleResult(ZResult<T> result, int type, int status) {
		LoadingDialogHelper.dismissLoading();
		if (getActivity() == null) {
			return;
		}
		switch (result.resultCode) {
		case 0:
			if (type == 0) {
				List<PushSettings> list = (List<PushSettings>) result.t;
				if (list != null && list.size() > 0) {
					for (PushSettings ps : list) {
						switch (ps.type) {
						case 0:
							pushNotification.setChecked(ps.status == 0);
							CacheSettings.savePushSetting(getActivity(), 1, ps.status);
							break;

						case 1:
						case 2:
							pushMessage.setChecked(ps.status == 0);
							CacheSettings.savePushSetting(getActivity(), 2, ps.status);
							break;

						case 5:
							pushHomeContacts.setChecked(ps.status == 0);
							CacheSettings.savePushSetting(getActivity(), 3, ps.status);
							break;

						case 3:
							pushGroups.setChecked(ps.status == 0);
							CacheSettings.savePushSetting(getActivity(), 4, ps.status);
							break;

						default:
							break;
						}
					}
				}

			}
			if (type != 0) {
				CacheSettings
						.savePushSetting(getActivity(), type, status);
				ToastUtil.showToastRes(getActivity(),
						R.string.z_toast_setting_success);
			}
			break;
		case 2:
		case 3:
			toggleSwitch(type);
			ToastUtil.showTimeoutError(getActivity());
			break;

		case 4:
			toggleSwitch(type);
			ToastUtil.showNoNetError(getActivity());
			break;

		default:
			toggleSwitch(type);
			if (type != 0) {
				ToastUtil.showToastRes(getActivity(),
						R.string.z_toast_setting_fail);
			}
			break;
		}
	}

}
