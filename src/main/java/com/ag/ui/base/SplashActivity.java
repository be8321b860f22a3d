/*
 * Decides at launch where the user goes. A stored login opens the main screen. Otherwise the first
 * launch shows swipeable splash images and later launches open the login screen. isLoggedIn reads
 * the last user id from the login cache and confirms that user in the local user store. The
 * FirstRun preference is cleared before the splash is shown, so the splash appears only once.
 */
package com.ag.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.ag.server.kg.model.User;
import com.ag.ui.login.LoginActivity;
import com.ag.ui.widget.ZImageSwitcher;
import com.telterio.kg.MainActivity;
import com.telterio.kg.MainApplication;
import com.solsaro.app.parent.R;

import unnamed.AppConfig;
import unnamed.IntentUtils;
import unnamed.PageTracker;
import unnamed.UserDao;

public class SplashActivity extends Activity {
	private int[] splashImages = { R.drawable.splash1, R.drawable.splash2,
			R.drawable.splash3 };
	private ZImageSwitcher imageSwitcher;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (isLoggedIn()) {
			// already logged in
			goToMain();
		} else {
			// splash already shown before, go to Login activity directly
			if (!prefs.getBoolean("FirstRun", true)) {
				goToLogin();
			} else {
				// The flag is written before the images appear, so leaving the splash halfway
				// still skips it on the next launch.
				prefs.edit().putBoolean("FirstRun", false).commit();
				setContentView(R.layout.activity_splash);
				imageSwitcher = (ZImageSwitcher) findViewById(R.id.ImageSwitcher_splash);
				imageSwitcher.setImageViews(splashImages);
				imageSwitcher.setScrolledBottomListener(new ZImageSwitcher.OnScrolledBottomListener() {

					@Override
					public void onScrolledBottom(int index) {
						// Only a scrolled-to-bottom event reporting index 1 leaves the splash. Any
						// other index keeps it on screen.
						if (index == 1) { // to login
							goToLogin();
						}
					}
				});
			}
		}
	}

	private void goToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		IntentUtils.prepareIntent(intent);
		startActivity(intent);
		finish();
	}

	private void goToMain() {
		// Clears the app-wide logout flag before opening the main screen. finish() drops the
		// splash so Back does not return to it.
		MainApplication.sLogoutFlag = false;
		Intent intent = new Intent(this, MainActivity.class);
		IntentUtils.prepareIntent(intent);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.trackPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.trackResume(this);
	}

	private boolean isLoggedIn() {
		boolean loggedIn = false;
		SharedPreferences sp = getSharedPreferences(
				"cache_loginInfo", Context.MODE_PRIVATE);
		// A missing or non-positive userId means no earlier login, and the database is not
		// queried.
		long lastLoginUid = sp.getLong("userId", 0);
		if (lastLoginUid > 0) {
			UserDao dao = new UserDao(SplashActivity.this);
			User dbUser = dao.getUser(lastLoginUid,
					AppConfig.getOppositeClientType(SplashActivity.this));
			// The cached id alone is not enough: the user must also exist in the local store with
			// a positive id.
			if (dbUser != null && dbUser.id > 0) {
				loggedIn = true;
			}
		}
		return loggedIn;
	}
}
