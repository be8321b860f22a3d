/*
 * Shows the single phone-editing screen (id 1) in one container. startWithTitle sends "fragmentId"
 * 1, "defaultFragment" and a title resource id. onCreate passes these through readIntent into
 * switchFragment, which uses the bundle as the fragment's arguments. Any other id, including the 0
 * that onBackPressed switches to, runs the base back handling.
 */
package com.ag.ui.tab4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solsaro.app.parent.R;

import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.IntentUtils;
import unnamed.EditPhoneFragment;

public class ActivityPwd extends BaseActivity implements
		BaseActivity.FragmentSwitcher {
	/*
	 * 1---EditPhoneFragment
	 */
	private int fragmentId = 1;
	private BaseFragment currentFragment = null;
	/**
	 * One-shot flag from the extras. The first placement uses replaceFragment, and the flag is
	 * cleared there.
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
			// -1 marks a missing extra. Then, as with a null intent, no screen is shown and the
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
		switch (fragmentId) {
		case 1: {
			EditPhoneFragment newFragment = new EditPhoneFragment();
			currentFragment = newFragment;
			// The whole placement lives inside case 1, because this activity knows only one
			// screen.
			if (useDefaultFragment) {
				useDefaultFragment = false;
				replaceFragment(R.id.settings_container, args, newFragment);
			} else {
				replaceFragmentAnimated(R.id.settings_container, newFragment,
						args, animation);
			}
			break;
		}
		default:
			super.onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Only id 1 reacts, by switching to 0 so that switchFragment's default branch runs the
		// base back handling. Once fragmentId is 0, back does nothing here.
		switch (fragmentId) {
		case 1:
			switchFragment(0, null, true);
			break;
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
		Intent intent = new Intent(context, ActivityPwd.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(args);
		IntentUtils.prepareIntent(intent);
		context.startActivity(intent);
	}

	/**
	 * @param context
	 *            从第四个tab进来的,有设置标题
	 */
	public static void startWithTitle(Context context, int titleId) {
		Bundle args = new Bundle();
		args.putInt("fragmentId", 1);
		// The title resource id travels in the fragment's arguments with the other launch keys.
		args.putInt("extra_title_resId", titleId);
		args.putBoolean("defaultFragment", true);
		launch(context, args);
	}
}
