/*
 * Robolectric tests of how the app starts: on a first run the splash shows three pages, and a
 * swipe past the last one opens LoginActivity, while a second splash opens LoginActivity at once.
 * With a parent login stored by loginAsParent, the splash sends the user to MainActivity instead.
 * MainActivity switches among five tabs, and each tab puts its own fragment into one container.
 * Each test builds its activities through Robolectric and reads the activity they started from the
 * shadow.
 */
package com.solsaro.app.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.ag.ui.base.SplashActivity;
import com.ag.ui.login.LoginActivity;
import com.ag.ui.widget.ZImageSwitcher;
import com.telterio.kg.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.FoundFragment;
import unnamed.FriendsCircleFragment;
import unnamed.HomeFragment;
import unnamed.MeFragment;
import unnamed.RecentChatFragment;

/** Jobs 1 and 5: cold start routing and the five-tab main shell. */
public class StartTest extends AppTestCase {

	/**
	 * Builds a fresh splash and gives the class name of the activity it started; if it started
	 * none, getNextStartedActivity gives null and this throws, failing the test.
	 */
	private String startedFromSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstRunPagesLeadToLoginThenLoginDirectly() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ZImageSwitcher pages = (ZImageSwitcher) splash.findViewById(R.id.ImageSwitcher_splash);
		assertEquals(3, pages.getAdapter().getCount());
		pages.setCurrentItem(2);
		long t = SystemClock.uptimeMillis();
		// A 300 px swipe to the left over 100 ms, from x 400 to 100, on the last page (index 2 of
		// three) pulls past the end.
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 250, 300, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// A second splash, built after the pages were swiped through, must open LoginActivity at
		// once.
		assertEquals(LoginActivity.class.getName(), startedFromSplash());
	}

	@Test
	public void storedLoginGoesToMain() throws Exception {
		loginAsParent();
		assertEquals(MainActivity.class.getName(), startedFromSplash());
	}

	@Test
	public void mainSwitchesBetweenFiveTabs() throws Exception {
		loginAsParent();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] tabs = { R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4, R.id.tab_5 };
		Class<?>[] pages = { RecentChatFragment.class, HomeFragment.class, FoundFragment.class,
				MeFragment.class, FriendsCircleFragment.class };
		// The first tab's page is there from the start; each other tab adds its page on first use.
		for (int i = 1; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// Runs the fragment transaction the click posted, so the container holds the new page
			// before it is looked up.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertTrue(main.findViewById(tabs[i]).isSelected());
			Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.home_container);
			assertEquals(pages[i], shown.getClass());
			assertTrue(shown.isVisible());
		}
		main.findViewById(R.id.tab_1).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(main.findViewById(R.id.tab_1).isSelected());
		// findFragmentById gives the most recently added page, which is tab 5's, so this checks
		// that going back to tab 1 hides it.
		assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.home_container).isVisible());
	}
}
