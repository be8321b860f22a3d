/*
 * Hosts one of eight parent-account and profile editing screens in one container, selected by the
 * "fragmentId" intent extra. Static starters fill a bundle with that id, "defaultFragment" and
 * screen-specific keys ("Kid", "del_not_change", "user_info_type"). onCreate passes the bundle
 * through readIntent into switchFragment, which uses it as the first fragment's arguments. Ids 1
 * and 5 both open AddParentsFragment and ids 2 and 3 both open DelParentsFragment, so those
 * screens rely on their arguments to differ. fragmentId, set by every switch, drives
 * onBackPressed.
 */
package com.ag.ui.tab4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ag.server.kg.model.Kid;
import com.solsaro.app.parent.R;

import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.IntentUtils;
import unnamed.AddParentsFragment;
import unnamed.DelParentsFragment;
import unnamed.EditKidInfoFragment;
import unnamed.EditPhoneNewNumberFragment;
import unnamed.EditPwdFragment;
import unnamed.EditUserInfoFragment;

public class Activity4Second extends BaseActivity implements
		BaseActivity.FragmentSwitcher {
	/*
	 * 1--- AddParentsFragment 2--- DelParentsFragment 3--- DelParentsFragment
	 * 4--- EditUserInfoFragment 5--- AddParentsFragment 6--- EditPhoneNewNumberFragment
	 * 7--- EditPwdFragment 8--- EditKidInfoFragment
	 */
	private int fragmentId = 1;
	private BaseFragment currentFragment = null;
	/**
	 * One-shot flag from the launch extras. Only the first switch after launch uses
	 * replaceFragment; the flag is cleared there, so later switches animate.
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
			// -1 means the extra is missing. Then, as with a null intent, no screen is created and
			// the base back handling runs.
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
		// The id is stored first, so the 0 sent by onBackPressed is kept even though it creates no
		// fragment.
		fragmentId = newId;
		BaseFragment newFragment = null;
		switch (fragmentId) {
		// 添加副账户1(AddParentsFragment)
		case 1: {
			newFragment = new AddParentsFragment();
			break;
		}
		// 添加副账户2(DelParentsFragment)
		case 2: {
			newFragment = new DelParentsFragment();
			break;
		}
		// 添加主账户(DelParentsFragment)
		case 3: {
			newFragment = new DelParentsFragment();
			break;
		}
		// 用户资料(普通副账户)(EditUserInfoFragment)
		case 4: {
			newFragment = new EditUserInfoFragment();
			break;
		}
		// 用户资料(设限权限)
		case 5: {
			newFragment = new AddParentsFragment();
			break;
		}
		// 填写手机号码
		case 6: {
			newFragment = new EditPhoneNewNumberFragment();
			break;
		}
		// 修改密码
		case 7: {
			newFragment = new EditPwdFragment();
			break;
		}
		// 修改宝贝信息
		case 8: {
			newFragment = new EditKidInfoFragment();
			break;
		}
		// Ids outside 1 to 8, including 0, create nothing and run the base back handling.
		default:
			super.onBackPressed();
			return;
		}
		currentFragment = newFragment;
		// The first screen after launch uses replaceFragment. Every later switch uses
		// replaceFragmentAnimated with the caller's animation flag.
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
		// Only ids 1 to 8 react, by switching to id 0 so the default branch of switchFragment runs
		// the base back handling. With any other id, including the 0 left afterwards, the method
		// returns without doing anything.
		switch (fragmentId) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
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

	/**
	 * Starter for the screens opened without a result. FLAG_ACTIVITY_CLEAR_TOP removes activities
	 * above an existing instance in the task.
	 */
	private static void launch(Context context, Bundle args) {
		Intent intent = new Intent(context, Activity4Second.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(args);
		IntentUtils.prepareIntent(intent);
		context.startActivity(intent);
	}

	/**
	 * 添加副账户1(AddParentsFragment)
	 */
	public static void startFragment1ForResult(Fragment fragment, Kid kid) {
		// Opens id 1 for a result with request code 12288. The id 2 and id 3 starters use the same
		// code, so the caller cannot tell them apart by code alone.
		Bundle args = new Bundle();
		// 添加副账户1(AddParentsFragment)
		args.putInt("fragmentId", 1);
		args.putBoolean("defaultFragment", true);
		args.putSerializable("Kid", kid);
		// The intent is built inline rather than through launch, so it can be started from the
		// fragment with startActivityForResult and the result returns to that fragment.
		Intent intent = new Intent(fragment.getActivity(), Activity4Second.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(args);
		IntentUtils.prepareIntent(intent);
		fragment.startActivityForResult(intent, 12288);
	}

	/**
	 * 添加主账户(DelParentsFragment)
	 */
	public static void startFragment3ForResult(Fragment fragment, Kid kid) {
		Bundle args = new Bundle();
		// 添加主账户(DelParentsFragment)
		args.putInt("fragmentId", 3);
		args.putBoolean("defaultFragment", true);
		// This flag is true here and false in startFragment2ForResult. Besides fragmentId, it is
		// what sets ids 3 and 2 apart, since both open DelParentsFragment.
		args.putBoolean("del_not_change", true);
		args.putSerializable("Kid", kid);
		Intent intent = new Intent(fragment.getActivity(), Activity4Second.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(args);
		IntentUtils.prepareIntent(intent);
		fragment.startActivityForResult(intent, 12288);
	}

	/**
	 * 添加副账户2(DelParentsFragment)
	 */
	public static void startFragment2ForResult(Fragment f, Kid kid) {
		Bundle args = new Bundle();
		// 添加副账户2(DelParentsFragment)
		args.putInt("fragmentId", 2);
		args.putBoolean("defaultFragment", true);
		args.putBoolean("del_not_change", false);
		args.putSerializable("Kid", kid);
		Intent intent = new Intent(f.getActivity(), Activity4Second.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(args);
		IntentUtils.prepareIntent(intent);
		f.startActivityForResult(intent, 12288);
	}

	/**
	 * 修改宝贝信息
	 */
	public static void startFragment8(Context context, int user_info_type,
			Kid kid) {
		Bundle args = new Bundle();

		args.putInt("fragmentId", 8);
		args.putBoolean("defaultFragment", true);
		// user_info_type and the kid reach EditKidInfoFragment as its arguments.
		args.putInt("user_info_type", user_info_type);
		args.putSerializable("Kid", kid);
		launch(context, args);
	}

	/**
	 * 编辑用户头像/性别
	 * 
	 * @param user_info_type
	 */
	public static void startFragment4WithType(Context context,
			int user_info_type) {
		// Unlike the kid editor, no "Kid" is sent. The fragment gets only user_info_type and the
		// launch keys.
		Bundle args = new Bundle();
		// 编辑用户头像/性别
		args.putInt("fragmentId", 4);
		args.putBoolean("defaultFragment", true);
		args.putInt("user_info_type", user_info_type);
		launch(context, args);
	}

	/**
	 * @param context
	 * 
	 *            从第四个tab进来的
	 */
	public static void startFragment7(Context context) {
		Bundle args = new Bundle();
		args.putInt("fragmentId", 7);
		args.putBoolean("defaultFragment", true);
		launch(context, args);
	}

	public static void startFragment6(Context context) {
		Bundle args = new Bundle();
		args.putInt("fragmentId", 6);
		args.putBoolean("defaultFragment", true);
		launch(context, args);
	}
}
