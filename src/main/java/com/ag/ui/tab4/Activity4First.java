/*
 * Hosts one of six settings screens in a single container and picks the screen by an integer id
 * carried in the launch intent. The static starters build an extras bundle with "fragmentId" and
 * "defaultFragment", plus "Kid" or "Result" for some screens, and start the activity. onCreate
 * hands that bundle through readIntent to switchFragment, which also passes it to the new fragment
 * as its arguments. switchFragment keeps fragmentId and currentFragment current, and onBackPressed
 * reads fragmentId to decide how back is handled.
 */
package com.ag.ui.tab4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ag.server.kg.model.Kid;
import com.solsaro.app.parent.R;

import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.IntentUtils;
import unnamed.AboutFragment;
import unnamed.AccountFragment;
import unnamed.FeedbackFragment;
import unnamed.KidFragment;
import unnamed.ProfileFragment;
import unnamed.PushSettingsFragment;

/*
 * 个人资料,账号与设置,家长端推送,意见反馈,关于相关的
 */
public class Activity4First extends BaseActivity implements
		BaseActivity.FragmentSwitcher {
	/*
	 * 1--- ProfileFragment 2--- AccountFragment 3--- PushSettingsFragment 4---
	 * FeedbackFragment 5--- AboutFragment 6-- KidFragment
	 */
	private int fragmentId = 1;
	private BaseFragment currentFragment = null;
	/**
	 * One-shot flag read from the launch extras. It makes the first switchFragment call use
	 * replaceFragment and is cleared there, so every later switch goes through the animated or
	 * back-stack paths.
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
			// -1 is the fallback when the extra is missing. That case, like a null intent, shows
			// no screen and runs the base back handling instead.
			fragmentId = getIntent().getIntExtra("fragmentId", -1);
			if (fragmentId == -1) {
				super.onBackPressed();
			} else {
				// The whole extras bundle, including "fragmentId" and "defaultFragment", becomes
				// the first fragment's arguments, so keys such as "Kid" reach that fragment.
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
		// The id is stored before the switch, so an unknown id, such as the 0 sent by
		// onBackPressed, is kept and later back presses see it.
		fragmentId = newId;
		BaseFragment newFragment = null;
		switch (fragmentId) {
		case 1: {
			newFragment = new ProfileFragment();
			break;
		}
		case 2: {
			newFragment = new AccountFragment();
			break;
		}
		case 3: {
			newFragment = new PushSettingsFragment();
			break;
		}
		case 4: {
			newFragment = new FeedbackFragment();
			break;
		}
		case 5: {
			newFragment = new AboutFragment();
			break;
		}
		case 6: {
			newFragment = new KidFragment();
			break;
		}
		// Any id outside 1 to 6 creates no fragment and hands over to the base back handling.
		default:
			super.onBackPressed();
			return;
		}
		currentFragment = newFragment;
		// The first screen after launch goes through replaceFragment. Later switches push id 2 on
		// the back stack and replace every other id with animation.
		if (useDefaultFragment) {
			useDefaultFragment = false;
			replaceFragment(R.id.settings_container, args, newFragment);
		} else {
			// Only id 2, when reached by a later switch, gets a back-stack entry, so the base back
			// handling can pop it rather than leave the activity.
			if (fragmentId == 2) {
				replaceFragmentWithBackStack(R.id.settings_container,
						newFragment, args, animation);
			} else {
				replaceFragmentAnimated(R.id.settings_container, newFragment,
						args, animation);
			}
		}
	}

	// 替换fragment并加入回退栈
	private void replaceFragmentWithBackStack(int frameId, Fragment fragment,
			Bundle args, boolean enterAnim) {
		// A null fragment is ignored. Null args leave any arguments already set on the fragment in
		// place.
		if (fragment != null) {
			if (args != null) {
				fragment.setArguments(args);
			}
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// enterAnim selects one of two opposite animation pairs, so the same call can be used
			// for forward and backward moves.
			if (enterAnim) {
				ft.setCustomAnimations(R.anim.v_left_in, R.anim.v_right_out);
			} else {
				ft.setCustomAnimations(R.anim.v_right_in, R.anim.v_left_out);
			}
			// Any exception from replace, addToBackStack or commit is printed and swallowed, so
			// the caller gets no error.
			try {
				System.out.println("addToBackStack");
				ft.replace(frameId, fragment);
				ft.addToBackStack(null);
				ft.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back from any known fragment is sent to id 0, which the default branch turns into
		// closing (or popping the back stack); for other ids, such as the 0 left after a pop, the
		// base handling pops or closes.
		switch (fragmentId) {
		case 1:
		case 2: 
		case 3:
		case 4:
		case 5:
		case 6:
			switchFragment(0, null, true);
			return;
		}
		super.onBackPressed();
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

	/**
	 * Shared starter for the plain launches. FLAG_ACTIVITY_CLEAR_TOP removes activities above an
	 * existing instance in the task instead of stacking a second copy.
	 */
	private static void launch(Context context, Bundle args) {
		Intent intent = new Intent(context, Activity4First.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(args);
		IntentUtils.prepareIntent(intent);
		context.startActivity(intent);
	}

	private static void launchForResult(Fragment fragment, Bundle args) {
		Intent intent = new Intent(fragment.getActivity(), Activity4First.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(args);
		IntentUtils.prepareIntent(intent);
		// The request code comes from the "Result" extra and falls back to 4369 when it is absent.
		// startDefault sets none and gets 4369; startFragment6ForResult sets 4370. The result is
		// delivered to the calling fragment.
		fragment.startActivityForResult(intent, args.getInt("Result", 4369));
	}

	/**
	 * @param fragment
	 *            从第四个tab进来的
	 */
	public static void startDefault(Fragment fragment) {
		Bundle args = new Bundle();
		// 第一个子fragment
		args.putInt("fragmentId", 1);
		// 表示启动完activity之后显示的是第一个默认fragment
		args.putBoolean("defaultFragment", true);
		launchForResult(fragment, args);
	}

	/**
	 * Opens the account screen (id 2) directly with the kid under "Kid". Because "defaultFragment"
	 * is true, this first placement skips the back-stack path that id 2 otherwise takes.
	 */
	public static void startWithKid(Context context, Kid kid) {
		Bundle args = new Bundle();
		// 直接显示第二个子fragment
		args.putInt("fragmentId", 2);
		// 表示启动完activity之后显示的是这个默认fragment
		args.putBoolean("defaultFragment", true);
		args.putSerializable("Kid", kid);
		Intent intent = new Intent(context, Activity4First.class);
		// NEW_TASK is used instead of CLEAR_TOP, which lets this start from a non-Activity
		// context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(args);
		IntentUtils.prepareIntent(intent);
		context.startActivity(intent);
	}

	public static void startFragment3(Context context) {
		Bundle args = new Bundle();
		args.putInt("fragmentId", 3);
		args.putBoolean("defaultFragment", true);
		launch(context, args);
	}

	public static void startFragment4(Context context) {
		Bundle args = new Bundle();
		args.putInt("fragmentId", 4);
		args.putBoolean("defaultFragment", true);
		launch(context, args);
	}

	public static void startFragment5(Context context) {
		Bundle args = new Bundle();
		args.putInt("fragmentId", 5);
		args.putBoolean("defaultFragment", true);
		launch(context, args);
	}

	public static void startFragment6ForResult(Fragment fragment, Kid kid) {
		Bundle args = new Bundle();
		// 直接显示第六个子fragment
		args.putInt("fragmentId", 6);
		// 表示启动完activity之后显示的是这个默认fragment
		args.putBoolean("defaultFragment", true);
		args.putSerializable("Kid", kid);
		// The value is stored with putSerializable but read back with getInt in launchForResult.
		// This works because the boxed value is an Integer.
		args.putSerializable("Result", 4370);
		launchForResult(fragment, args);
	}
}
