/*
 * Hosts one of four fragments in a shared container, chosen by the "foundAction" extra that the
 * static open methods set. onCreate begins a fragment transaction, sets the layout and lets
 * showFragment commit the chosen fragment into settings_container. onNewIntent does not switch
 * pages; it only turns on the footer when the friends circle fragment is showing.
 */
package com.ag.ui.tab3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.solsaro.app.parent.R;

import unnamed.BaseActivity;
import unnamed.FriendsCircleFragment;
import unnamed.IntentUtils;
import unnamed.MyAlbumFragment;
import unnamed.MyCommentFragment;
import unnamed.MySayingFragment;

public class FoundActivity extends BaseActivity {

	/**
	 * Begun once in onCreate and committed by showFragment; a transaction can be committed only
	 * once, so showFragment cannot run again with this field.
	 */
	private FragmentTransaction transaction;
	/**
	 * Defaults to 1 when the extra is missing, which shows MySayingFragment.
	 */
	private int foundAction;
	/**
	 * Stays null when foundAction is outside 1 to 4.
	 */
	private Fragment currentFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		transaction = getSupportFragmentManager().beginTransaction();
		foundAction = getIntent().getIntExtra("foundAction", 1);
		
		// The layout must be set before the commit runs so the settings_container view exists.
		setContentView(R.layout.z_activity_common);
		showFragment();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// foundAction is not read again here, so a new Intent never changes the page.
		if (currentFragment instanceof FriendsCircleFragment) {
			((FriendsCircleFragment) currentFragment).setShowFooter(true);
		}
	}
	
	protected void showFragment() {
		switch (foundAction) {
		case 1:
			currentFragment = new MySayingFragment();
			transaction.replace(R.id.settings_container, currentFragment).commit();
			break;
		case 2:
			currentFragment = new MyCommentFragment();
			transaction.replace(R.id.settings_container, currentFragment).commit();
			break;
		case 3:
			currentFragment = new MyAlbumFragment();
			transaction.replace(R.id.settings_container, currentFragment).commit();
			break;
		case 4:
			currentFragment = new FriendsCircleFragment();
			transaction.replace(R.id.settings_container, currentFragment).commit();
			break;
		// Any other value adds no fragment, leaving the container empty.
		default:
			break;
		}
	}

	/**
	 * Each open method passes the foundAction value of its page, 1 to 4.
	 */
	public static void openMySaying(Context context) {
		Intent i = new Intent(context, FoundActivity.class);
		i.putExtra("foundAction", 1);
		IntentUtils.prepareIntent(i);
		context.startActivity(i);
	}
	
	public static void openMyComment(Context context) {
		Intent i = new Intent(context, FoundActivity.class);
		i.putExtra("foundAction", 2);
		IntentUtils.prepareIntent(i);
		context.startActivity(i);
	}
	
	public static void openMyAlbum(Context context) {
		Intent i = new Intent(context, FoundActivity.class);
		i.putExtra("foundAction", 3);
		IntentUtils.prepareIntent(i);
		context.startActivity(i);
	}
	
	public static void openFriendsCircle(Context context) {
		Intent i = new Intent(context, FoundActivity.class);
		i.putExtra("foundAction", 4);
		IntentUtils.prepareIntent(i);
		context.startActivity(i);
	}

}
