/*
 * Hosts the two-step phone-and-code flows for registration and password recovery in one container,
 * choosing a fragment by an integer id. Ids 1 and 2 pass type 1 to the phone and code fragments;
 * ids 3 and 4 pass type 2. Fragments move forward through switchFragment as a FragmentSwitcher,
 * and Back walks the same ids in reverse. The first fragment from the launching intent is placed
 * without animation; later ones slide in a direction chosen by whether the move goes back.
 */
package com.ag.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.telterio.kg.MainApplication;
import com.solsaro.app.parent.R;

import unnamed.BaseFragment;
import unnamed.BaseActivity;
import unnamed.InputCodeFragment;
import unnamed.InputPhoneFragment;
import unnamed.IntentUtils;
import unnamed.PageTracker;

public class SecondActivity extends FragmentActivity implements BaseActivity.FragmentSwitcher {
	/**
	 * Id of the fragment on screen; onBackPressed reads it to pick the previous step.
	 */
	private int currentFragment = 1;
	/**
	 * True only until the first fragment is placed, so that one appears without an animation.
	 */
	private boolean intentLaunched = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_activity_common);
		handleIntent();
	}

	private void handleIntent() {
		if (getIntent() != null) {
			// A missing fragmentId gives -1. That falls to the framework Back, which closes the
			// activity because nothing is on the back stack.
			currentFragment = getIntent().getIntExtra("fragmentId", -1);
			intentLaunched = true;
			if (currentFragment == -1) {
				super.onBackPressed();
			} else {
				switchFragment(currentFragment, getIntent().getExtras(), false);
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void switchFragment(int toFragId, Bundle args,
			boolean addToBackStack) {
		// Set before the switch, so an unknown id is still stored here while the framework Back
		// runs.
		currentFragment = toFragId;
		BaseFragment newFragment = null;

		// Ids 1 and 3 share the phone fragment, and 2 and 4 share the code fragment; only the type
		// argument tells the flows apart.
		switch (toFragId) {
		case 1:
			// 输入手机号
			if (args == null) {
				args = new Bundle();
			}
			args.putInt("type", 1);
			newFragment = new InputPhoneFragment();
			break;

		case 2:
			// 输入验证码
			if (args == null) {
				args = new Bundle();
			}
			args.putInt("type", 1);
			newFragment = new InputCodeFragment();
			break;

		case 3:
			// 输入手机号
			if (args == null) {
				args = new Bundle();
			}
			args.putInt("type", 2);
			newFragment = new InputPhoneFragment();
			break;

		case 4:
			// 输入验证码
			if (args == null) {
				args = new Bundle();
			}
			args.putInt("type", 2);
			newFragment = new InputCodeFragment();
			break;

		default:
			// Id 0 from onBackPressed, or any unknown id, hands over to the framework Back, which
			// finishes the activity.
			super.onBackPressed();
			return;
		}
		if (intentLaunched) {
			intentLaunched = false;
			replaceFragment(R.id.settings_container, args, newFragment);
		} else {
			showFragmentWithAnim(R.id.settings_container, newFragment, args,
					addToBackStack);
		}
	}

	/**
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {

		// Ids 1 and 3 are first steps, so Back leaves the flow through id 0. Ids 2 and 4 return to
		// the phone step of their own flow.
		switch (currentFragment) {
		case 1:
		case 3:
			switchFragment(0, null, true);
			break;

		case 2:
			switchFragment(1, null, true);
			break;

		case 4:
			switchFragment(3, null,
					true);
			break;

		default:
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
		PageTracker.trackPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume clears the app-wide logout flag.
		MainApplication.sLogoutFlag = false;
		PageTracker.trackResume(this);
	}

	// 注册首页
	public static void startRegister(Context context) {
		Intent intent = new Intent(context, SecondActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// fragmentId 1 starts the registration flow; startForgotPassword passes 3.
		intent.putExtra("fragmentId", 1);
		IntentUtils.prepareIntent(intent);
		context.startActivity(intent);
	}

	// 找回密码页
	public static void startForgotPassword(Context context) {
		Intent intent = new Intent(context, SecondActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("fragmentId", 3);
		IntentUtils.prepareIntent(intent);
		context.startActivity(intent);
	}

	protected void showFragmentWithAnim(int contentId, BaseFragment fragment,
			Bundle args, boolean addToBackStack) {
		if (null != fragment) {
			if (args != null) {
				fragment.setArguments(args);
			}
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			// addToBackStack only picks the slide direction here, because no transaction is added
			// to the back stack. Backward moves use the left-in/right-out pair.
			if (addToBackStack) {
				ft.setCustomAnimations(R.anim.v_left_in, R.anim.v_right_out);
			} else {
				ft.setCustomAnimations(R.anim.v_right_in, R.anim.v_left_out);
			}
			// commit() can throw IllegalStateException after the activity state is saved. The
			// error is printed and the fragment is not shown.
			try {
				ft.replace(contentId, fragment).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the current fragment with another one, without adding current
	 * one to the backstack.
	 * 
	 * @param contentId
	 *            The container for the new {@link Fragment}
	 * @param args
	 *            The {@link Fragment} 's arguments
	 * @param fragment
	 *            The {@link Fragment} to replace with
	 */
	protected void replaceFragment(final int contentId, final Bundle args,
			final BaseFragment fragment) {
		if (null != fragment) {
			if (args != null) {
				fragment.setArguments(args);
			}
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			// Same failure handling as showFragmentWithAnim, but with the default transition.
			try {
				ft.replace(contentId, fragment).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
