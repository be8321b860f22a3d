/*
 * Shows either of two screens in one container, chosen by the "fragmentId" extra. The launch
 * bundle flows from the starter through onCreate and readIntent into switchFragment, where it
 * becomes the fragment's arguments. startWithPhoneCode, the only starter here, opens id 2 with
 * "phone" and "vcode". fragmentId, updated by every switch, decides how onBackPressed acts.
 */
package com.ag.ui.tab4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solsaro.app.parent.R;

import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.IntentUtils;
import unnamed.AddViceCompleteFragment;
import unnamed.EditPhoneVerifyFragment;

public class Activity4Third extends BaseActivity implements
		BaseActivity.FragmentSwitcher {
	/*
	 * 1---AddViceCompleteFragment 2---EditPhoneVerifyFragment
	 */
	private int fragmentId = 1;
	private BaseFragment currentFragment = null;
	/**
	 * One-shot flag. Only the first switch after launch uses replaceFragment; later switches
	 * animate.
	 */
	private boolean useDefaultFragment = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_activity_common);
		readIntent();
	}

	private void readIntent() {
		if (getIntent() != null) {
			// A missing extra gives -1. Then, as with a null intent, no screen is created and the
			// base back handling runs.
			fragmentId = getIntent().getIntExtra("fragmentId", -1);
			if (fragmentId == -1) {
				super.onBackPressed();
			} else {
				Bundle extras = getIntent().getExtras();
				if (extras != null)
					useDefaultFragment = extras.getBoolean("defaultFragment",
							false);
				switchFragment(fragmentId, extras, false);
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void switchFragment(int newId, Bundle args, boolean animation) {
		fragmentId = newId;
		BaseFragment newFragment = null;
		switch (fragmentId) {
		case 1: {
			newFragment = new AddViceCompleteFragment();
			break;
		}
		case 2: {
			newFragment = new EditPhoneVerifyFragment();
			break;
		}
		// Ids other than 1 and 2, such as the 0 from onBackPressed, create nothing and run the
		// base back handling.
		default:
			super.onBackPressed();
			return;
		}
		currentFragment = newFragment;
		if (useDefaultFragment) {
			useDefaultFragment = false;
			replaceFragment(R.id.settings_container, args, newFragment);
		} else {
			replaceFragmentAnimated(R.id.settings_container, newFragment, args,
					animation);
		}
	}

	@Override
	public void onBackPressed() {
		// Ids 1 and 2 switch to 0 so the default branch handles back. Any other id leaves the
		// method without action.
		switch (fragmentId) {
		case 1:
		case 2:
			switchFragment(0, null, true);
			return;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private static void launch(Context context, Bundle args) {
		Intent intent = new Intent(context, Activity4Third.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(args);
		IntentUtils.prepareIntent(intent);
		context.startActivity(intent);
	}

	/**
	 * 显示EditPhoneVerifyFragment
	 */
	public static void startWithPhoneCode(Context context, String phone,
			String code) {
		Bundle args = new Bundle();
		args.putInt("fragmentId", 2);
		args.putBoolean("defaultFragment", true);
		// "phone" and "vcode" become arguments of EditPhoneVerifyFragment, because the whole
		// launch bundle is passed to it.
		args.putString("phone", phone);
		args.putString("vcode", code);
		launch(context, args);
	}
}
