/*
 * Hosts the app's five-tab home screen and starts its background work. Each tab lazily creates its
 * fragment in home_container on first selection; afterwards fragments are hidden and shown rather
 * than replaced, so their state survives tab switches. onCreate builds the tabs, opens tab 1,
 * starts the message services and chat login, clears the system notification, starts a version
 * check, and registers two receivers that onDestroy unregisters. When the version check reports an
 * update, it shows a dialog that can start an APK download. installType 1 makes the update
 * mandatory. The tab 3 badge shows the MessageCounter group count, refreshed on resume and on a
 * broadcast.
 */
package com.telterio.kg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.common.net.ZResultCode;
import com.ag.server.kg.model.VersionUpdate;
import com.ibm.msg.android.service.Notify;
import com.solsaro.app.parent.R;
import com.solsaro.app.parent.services.EasemobService;
import com.solsaro.app.parent.services.MessageService;

import java.io.File;

import unnamed.AppInfoUtil;
import unnamed.ApkDownloadDialog;
import unnamed.BaseActivity;
import unnamed.BroadcastActions;
import unnamed.CacheDirs;
import unnamed.DownloadTask;
import unnamed.FoundFragment;
import unnamed.FreshTimeStore;
import unnamed.FriendsCircleFragment;
import unnamed.GeneralDialog;
import unnamed.HomeFragment;
import unnamed.IntentUtils;
import unnamed.MeFragment;
import unnamed.MessageCounter;
import unnamed.RecentChatFragment;
import unnamed.ToastUtil;
import unnamed.VersionApi;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The badge lives inside the tab 3 view, not tab 1, and is looked up there in initViews.
	 */
	private TextView msgCountsView;
	private View tab1View, tab2View, tab3View, tab4View, tab5View;

	private FragmentManager fragmentManager;

	private RecentChatFragment newsFragment;
	private FriendsCircleFragment circleFragment;
	private HomeFragment kgFragment;
	private FoundFragment findFragment;
	private MeFragment meFragment;

	/**
	 * When false, the next onClick rebuilds the selection even if the tab is already current. It
	 * becomes true after every switch.
	 */
	private boolean selectionDirty = true;

	/**
	 * Starts equal to tab_1, so the first selection of tab 1 goes through only because selectTab
	 * clears selectionDirty first.
	 */
	private int currentTabId = R.id.tab_1;

	private GeneralDialog updateDialog;
	private ApkDownloadDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_activity_main);
		initViews();
		// Must run after initViews, because onClick uses fragmentManager and the tab views that
		// initViews assigns.
		selectTab(tab1View);
		startBackgroundServices();
		Notify.cancelSystem(this);
		VersionApi.checkVersionUpdate(this, AppInfoUtil.getChannel(this),
				AppInfoUtil.getVersionCode(this) + "", new VersionCheckCallback());
		registerReceiver(versionCheckReceiver, new IntentFilter(BroadcastActions.checkVersionAction));
		registerReceiver(messagePointReceiver, new IntentFilter(BroadcastActions.showMessagePointAction));
		if (CacheDirs.isStorageLow()) {
			ToastUtil.showToastText(this, getString(R.string.lack_available_spare, 10L));
		}
	}

	private void startBackgroundServices() {
		MessageService.startService(this, 1);
		MessageService.startService(this, 2);
		MessageService.startService(this, 3);
		MessageService.startService(this, 6);
		EasemobService.loginEasemobSystem(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counts can change while the activity is in the background, so the badge is recomputed
		// each time it returns to the foreground.
		refreshMessageCount();
	}

	/** Shows the unread count of MessageCounter on the tab badge, hidden at 0. */
	private void refreshMessageCount() {
		int count = MessageCounter.getGroupsCount(this);
		// For example, a count of 150 shows "99+", a count of 7 shows "7", and a count of 0 is set
		// to "0" but hidden by the next line.
		msgCountsView.setText(count > 99 ? "99+" : String.valueOf(count));
		msgCountsView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	private void initViews() {
		fragmentManager = getSupportFragmentManager();
		tab1View = findViewById(R.id.tab_1);
		tab2View = findViewById(R.id.tab_2);
		tab3View = findViewById(R.id.tab_3);
		tab4View = findViewById(R.id.tab_4);
		tab5View = findViewById(R.id.tab_5);
		msgCountsView = (TextView) tab3View.findViewById(R.id.msg_counts);

		// Every tab layout has children with the same text and image IDs, so each lookup is scoped
		// to its own tab view.
		TextView textView = (TextView) tab1View.findViewById(R.id.text);
		textView.setText(R.string.z_tab_1);
		textView = (TextView) tab2View.findViewById(R.id.text);
		textView.setText(R.string.z_tab_2);
		textView = (TextView) tab3View.findViewById(R.id.text);
		textView.setText(R.string.z_tab_3);
		textView = (TextView) tab4View.findViewById(R.id.text);
		textView.setText(R.string.z_tab_4);
		textView = (TextView) tab5View.findViewById(R.id.text);
		textView.setText(R.string.z_tab_5);

		ImageView imageView = (ImageView) tab1View.findViewById(R.id.image);
		imageView.setImageResource(R.drawable.z_tab_news);
		imageView = (ImageView) tab2View.findViewById(R.id.image);
		imageView.setImageResource(R.drawable.z_tab_kg);
		imageView = (ImageView) tab3View.findViewById(R.id.image);
		imageView.setImageResource(R.drawable.z_tab_find);
		imageView = (ImageView) tab4View.findViewById(R.id.image);
		imageView.setImageResource(R.drawable.z_tab_me);
		imageView = (ImageView) tab5View.findViewById(R.id.image);
		imageView.setImageResource(R.drawable.z_tab_circle);

		tab1View.setOnClickListener(this);
		tab2View.setOnClickListener(this);
		tab3View.setOnClickListener(this);
		tab4View.setOnClickListener(this);
		tab5View.setOnClickListener(this);
	}

	private void selectTab(View v) {
		selectionDirty = false;
		onClick(v);
	}

	@Override
	public void onClick(View v) {
		// Example: with tab 2 current and selectionDirty true, clicking tab 2 again does nothing,
		// while clicking tab 4 switches. selectTab forces a rebuild by setting selectionDirty to
		// false.
		if (!selectionDirty || currentTabId != v.getId()) {
			selectionDirty = true;
			currentTabId = v.getId();
			clearSelection();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// Hiding every created fragment before adding or showing the chosen one leaves exactly
			// one fragment visible.
			hideAllFragments(transaction);
			switch (currentTabId) {
			case R.id.tab_1:
				if (newsFragment == null) {
					newsFragment = new RecentChatFragment();
					transaction.add(R.id.home_container, newsFragment);
				} else {
					transaction.show(newsFragment);
				}
				break;
			case R.id.tab_2:
				if (kgFragment == null) {
					kgFragment = new HomeFragment();
					transaction.add(R.id.home_container, kgFragment);
				} else {
					transaction.show(kgFragment);
				}
				break;
			case R.id.tab_5:
				if (circleFragment == null) {
					circleFragment = new FriendsCircleFragment();
					transaction.add(R.id.home_container, circleFragment);
				} else {
					transaction.show(circleFragment);
				}
				break;
			case R.id.tab_3:
				if (findFragment == null) {
					findFragment = new FoundFragment();
					transaction.add(R.id.home_container, findFragment);
				} else {
					transaction.show(findFragment);
				}
				break;
			case R.id.tab_4:
				if (meFragment == null) {
					meFragment = new MeFragment();
					transaction.add(R.id.home_container, meFragment);
				} else {
					transaction.show(meFragment);
				}
				break;
			}
			v.setSelected(true);
			// Unlike commit, this does not throw if called after the activity state is saved, but
			// the change may be lost if that state is restored.
			transaction.commitAllowingStateLoss();
		}
	}

	private void clearSelection() {
		tab1View.setSelected(false);
		tab2View.setSelected(false);
		tab3View.setSelected(false);
		tab4View.setSelected(false);
		tab5View.setSelected(false);
	}

	private void hideAllFragments(FragmentTransaction transaction) {
		if (newsFragment != null) {
			transaction.hide(newsFragment);
		}
		if (kgFragment != null) {
			transaction.hide(kgFragment);
		}
		if (findFragment != null) {
			transaction.hide(findFragment);
		}
		if (meFragment != null) {
			transaction.hide(meFragment);
		}
		if (circleFragment != null) {
			transaction.hide(circleFragment);
		}
	}

	/**
	 * Reacts only to a "tab" extra equal to tab_5. Whether the circle fragment existed is captured
	 * before onClick, because onClick creates it when it is null. setShowFooter is therefore
	 * called only on a fragment that was already there, even when tab 5 was already current and
	 * onClick changed nothing.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			int tabId = intent.getIntExtra("tab", -1);
			if (tabId == R.id.tab_5) {
				boolean shown = circleFragment != null;
				onClick(tab5View);
				if (shown) {
					circleFragment.setShowFooter(true);
				}
			}
		}
	}

	/**
	 * onCreate ignores the "tab" extra and always opens tab 1; the extra takes effect only when
	 * the intent reaches onNewIntent.
	 */
	public static void startWithCircleTab(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("tab", R.id.tab_5);
		IntentUtils.applyFlags(intent);
		context.startActivity(intent);
	}

	/**
	 * Handles both the startup check and the checks triggered by versionCheckReceiver.
	 */
	class VersionCheckCallback implements ZBaseService.ICallBack<VersionUpdate> {

		@Override
		public void onRequestDone(ZResult<VersionUpdate> result) {
			// Code 0 means result.t carries update data. Any code other than 0 and
			// RESULT_NO_NEWVERSION is ignored, and no check time is saved for it.
			switch (result.resultCode) {
			case 0: {
				// Skips the result if an update or download dialog is already visible, so repeated
				// checks never stack dialogs.
				if (updateDialog != null && updateDialog.isShowing() || progressDialog != null && progressDialog.isShowing()) {
					break;
				}
				final String downloadUrl = result.t.downloadUrl;
				final int installType = result.t.installType;
				// For a mandatory update, the stored time is 12 × 3600 × 1000 = 43,200,000 ms
				// before now; otherwise it is the current time.
				if (installType == 1) {
					FreshTimeStore.saveTime(MainActivity.this, "check_version_last_time",
							System.currentTimeMillis() - 12 * 3600 * 1000);
				} else {
					FreshTimeStore.saveTime(MainActivity.this, "check_version_last_time",
							System.currentTimeMillis());
				}
				GeneralDialog.Builder builder = new GeneralDialog.Builder(MainActivity.this);
				builder.setTitle(getString(R.string.vp_update));
				builder.setMessage(result.t.releaseNotes);
				builder.setPositiveButton(R.string.z_btn_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs 500 ms after the confirm click, on a Handler created on the thread
						// that handled the click.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// Storing progressDialog here lets both isShowing guards see that
								// a download is in progress.
								progressDialog = new ApkDownloadDialog(MainActivity.this, downloadUrl);
								progressDialog.show();
								if (installType == 1) {
									progressDialog.setForceUpdate();
								}
								new DownloadTask(MainActivity.this, DownloadTask.NOTIFICATION_ID, new File(
										getExternalCacheDir() + "/destagon.apk"), getString(R.string.vp_downloadapk),
										progressDialog.getProgressListener()).startDownload(downloadUrl);
							}
						}, 500);
					}
				});
				// Only installType 0 gets a cancel button. Any other value removes it and blocks
				// dismissal by touching outside the dialog.
				if (installType == 0) {
					builder.setNegativeButton(R.string.z_btn_cancel, null);
				} else {
					builder.setCanceledOnTouchOutside(false);
				}
				builder.setCancelable(false);
				updateDialog = builder.show();
				DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Acts on key release only. Back dismisses the dialog, and for installType
						// 1 it also finishes the activity, so a mandatory update cannot be skipped
						// by pressing back.
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
							if (updateDialog.isShowing()) {
								updateDialog.dismiss();// 消失
							}
							if (installType == 1) {
								finish();
							}
							return true;
						}
						return false;
					}
				};
				updateDialog.setOnKeyListener(keyListener);

				break;
			}
			// Records the current time as the last successful check.
			case ZResultCode.RESULT_NO_NEWVERSION: {
				FreshTimeStore.saveTime(MainActivity.this, "check_version_last_time",
						System.currentTimeMillis());
				break;
			}
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the two registerReceiver calls in onCreate; skipping either unregister would
		// leak its receiver.
		unregisterReceiver(versionCheckReceiver);
		unregisterReceiver(messagePointReceiver);
	}

	BroadcastReceiver messagePointReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshMessageCount();
		}
	};

	BroadcastReceiver versionCheckReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Uses the same guard as the callback, so no new request is sent while an update or
			// download dialog is visible.
			if (updateDialog != null && updateDialog.isShowing() || progressDialog != null && progressDialog.isShowing()) {
				return;
			}
			VersionApi.checkVersionUpdate(context, AppInfoUtil.getChannel(context),
					AppInfoUtil.getVersionCode(context) + "", new VersionCheckCallback());
		}
	};

}
