/*
 * Hosts one of three screens chosen by the integer extra "fragmentId": 1 a chat room, 2 user
 * details, 3 kid details. The static start methods build the launch Intent with that id, the
 * "defaultFragment" flag and the screen's data. onCreate reads it back through initFromIntent,
 * which passes the whole extras Bundle to switchFragment and on to the fragment replace call. Any
 * id outside 1 to 3, including the 0 that onBackPressed passes, falls to the default branch and
 * closes the activity through the base back handling.
 */
package com.ag.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.User;
import com.solsaro.app.parent.R;

import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.ChatRoomFragment;
import unnamed.EventTracker;
import unnamed.IntentUtils;
import unnamed.KidDetailsFragment;
import unnamed.OnBackCallback;
import unnamed.UserDetailsFragment;

public class ActivityUser extends BaseActivity implements
		BaseActivity.FragmentSwitcher {
	/**
	 * Id of the screen being shown, which onBackPressed branches on; switchFragment overwrites it
	 * before checking it, so after a close request it holds 0.
	 */
	private int fragmentId = 1;
	private BaseFragment currentFragment = null;
	/**
	 * Set from the launch extras; the first switchFragment then uses replaceFragment instead of
	 * replaceFragmentAnimated and clears the flag, so only the opening screen takes the plain
	 * replace.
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
			// A missing extra reads as -1; super.onBackPressed is called directly because this
			// class's override would match no case for -1 and do nothing.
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
		BaseFragment fragment = null;
		switch (fragmentId) {
			case 1: {
				fragment = new ChatRoomFragment();
				break;
			}
			case 2: {
				fragment = new UserDetailsFragment();
				break;
			}
			case 3: {
				fragment = new KidDetailsFragment();
				break;
			}
			default: {
				super.onBackPressed();
				return;
			}
		}
		// Kept so onBackPressed can ask the chat room fragment whether to consume the back press.
		currentFragment = fragment;
		if (useDefaultFragment) {
			useDefaultFragment = false;
			replaceFragment(R.id.settings_container, bundle, fragment);
		} else {
			replaceFragmentAnimated(R.id.settings_container, fragment, bundle, animated);
		}
	}

	@Override
	public void onBackPressed() {
		switch (fragmentId) {
			case 1: {
				// A chat fragment that implements OnBackCallback can return true from onBack to
				// keep the screen open; otherwise id 0 is switched to, which closes the activity
				// through the default branch.
				if (currentFragment != null
						&& currentFragment instanceof OnBackCallback) {
					boolean blockBack = currentFragment.onBack();
					if(blockBack){
						break;
					}
				}
				this.switchFragment(0, null, true);
				break;
			}
			case 2:
			case 3: {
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

	public static void startWithUser(Context context, User user) {
		Intent intent = new Intent(context, ActivityUser.class);
		// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of this
		// activity in the task instead of stacking another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("fragmentId", 2);
		intent.putExtra("defaultFragment", true);
		intent.putExtra("user", user);
		IntentUtils.prepareIntent(intent);
		context.startActivity(intent);
	}

	public static void startWithKid(Context context, Kid kid) {
		Intent intent = new Intent(context, ActivityUser.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("fragmentId", 3);
		intent.putExtra("defaultFragment", true);
		intent.putExtra("user", kid);
		IntentUtils.prepareIntent(intent);
		context.startActivity(intent);
	}

	public static void startGroupChat(Context context, long friendId, int friendType, long group_id, int type,
			String groupname) {
		if (groupname == null) {
			groupname = "";
		}
		Intent intent = new Intent(context, ActivityUser.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("fragmentId", 1);
		intent.putExtra("defaultFragment", true);
		intent.putExtra("groupId", group_id);
		intent.putExtra("friendId", friendId);
		intent.putExtra("friendType", friendType);
		intent.putExtra("type", type);
		intent.putExtra("groupName", groupname);
		launchChat(context, intent, group_id);
	}

	public static void startChat(Context context, long group_id, int type, String groupname, String priGroupId) {
		Intent intent = new Intent(context, ActivityUser.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("fragmentId", 1);
		intent.putExtra("defaultFragment", true);
		intent.putExtra("groupId", group_id);
		intent.putExtra("type", type);
		intent.putExtra("prigroupId", priGroupId);
		intent.putExtra("groupName", groupname);
		launchChat(context, intent, group_id);
	}

	public static void startChatWithImages(Context context, long group_id, int type, String groupname, String priGroupId, String[] imgPathArray) {
		Intent intent = new Intent(context, ActivityUser.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("fragmentId", 1);
		intent.putExtra("defaultFragment", true);
		intent.putExtra("groupId", group_id);
		intent.putExtra("type", type);
		intent.putExtra("prigroupId", priGroupId);
		intent.putExtra("groupName", groupname);
		intent.putExtra("sharedImagePath", imgPathArray);
		launchChat(context, intent, group_id);
	}

	/**
	 * Shared last step of the three chat starters: prepares and starts the intent, then reports a
	 * "chat" event with one label for a positive group_id and another for zero or below, such as
	 * the 0L that ActivityUser3 passes for one-to-one chats.
	 */
	private static void launchChat(Context context, Intent intent, long group_id) {
		IntentUtils.prepareIntent(intent);
		context.startActivity(intent);
		if (group_id > 0) {
			EventTracker.report(context, "chat", "聊天之班级群");
		} else {
			EventTracker.report(context, "chat", "聊天之个人");
		}
	}
}
