/*
 * Shows a single chat-room info screen, fragment id 1, with the same launch pattern as
 * ActivityUser: initFromIntent reads "fragmentId" and "defaultFragment" and passes the extras
 * Bundle to switchFragment. startForResult opens it from a fragment with request code 1002,
 * carrying the group id, "pri_groupId" and a "receivers" string, so a result set later goes back
 * to that fragment. Back switches to id 0, which the default branch turns into closing the
 * activity.
 */
package com.ag.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solsaro.app.parent.R;

import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.ChatRoomInfoFragment;
import unnamed.IntentUtils;

public class ActivityUser2 extends BaseActivity implements
		BaseActivity.FragmentSwitcher {
	private int fragmentId = 1;
	private BaseFragment currentFragment = null;
	/**
	 * True only until the first switchFragment, which then uses the non-animated replace and
	 * clears it.
	 */
	private boolean useDefaultFragment = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_activity_common);
		initFromIntent();
	}

	private void initFromIntent() {
		if (getIntent() != null) {
			fragmentId = getIntent().getIntExtra("fragmentId", -1);
			if (fragmentId == -1) {
				super.onBackPressed();
				return;
			}

			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				useDefaultFragment = bundle.getBoolean("defaultFragment", false);
			}
			switchFragment(fragmentId, bundle, false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void switchFragment(int fragmentId, Bundle bundle, boolean animated) {
		this.fragmentId = fragmentId;
		switch (fragmentId) {
			case 1: {
				currentFragment = new ChatRoomInfoFragment();
				if (useDefaultFragment) {
					useDefaultFragment = false;
					replaceFragment(R.id.settings_container, bundle, currentFragment);
				} else {
					replaceFragmentAnimated(R.id.settings_container, currentFragment, bundle, animated);
				}
				break;
			}
			default: {
				super.onBackPressed();
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Any other id, including 0 left by an earlier close request, makes back do nothing.
		switch (fragmentId) {
			case 1: {
				this.switchFragment(0, null, true);
				break;
			}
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

	public static void startForResult(Fragment fragment, long groupId, String priGroupId, String receivers) {
		Intent intent = new Intent(fragment.getActivity(), ActivityUser2.class);
		intent.putExtra("defaultFragment", true);
		intent.putExtra("fragmentId", 1);
		intent.putExtra("groupId", groupId);
		intent.putExtra("pri_groupId", priGroupId);
		intent.putExtra("receivers", receivers);
		IntentUtils.prepareIntent(intent);
		// The request code 1002 comes back to this fragment's onActivityResult, not to the hosting
		// activity's.
		fragment.startActivityForResult(intent, 1002);
	}
}
