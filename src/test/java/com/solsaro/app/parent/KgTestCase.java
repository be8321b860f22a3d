package com.solsaro.app.parent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solsaro.app.parent.services.MessageService;
import com.telterio.kg.MainActivity;

import org.robolectric.Robolectric;

import java.time.Duration;

import unnamed.HomeFragment;

/** The kindergarten tab reached as a user reaches it, and the screens it opens. */
public abstract class KgTestCase extends AppTestCase {
	/**
	 * Set by openKgTab.
	 */
	protected MainActivity main;
	/** The intent that follow() last started. */
	protected Intent followed;

	protected HomeFragment openKgTab() throws Exception {
		loginAsParent();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_2).performClick();
		idle();
		return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.home_container);
	}

	/** Taps the grid tile at the position and opens the screen it starts. */
	protected Activity openTile(int position) throws Exception {
		GridView grid = (GridView) main.findViewById(R.id.grid_kg);
		grid.performItemClick(null, position, position);
		return follow(main);
	}

	/** Starts the activity that the given one asked for, as the system would. */
	protected Activity follow(Activity from) throws Exception {
		followed = shadowOf(from).getNextStartedActivity();
		// Builds whatever class the intent names; an unknown class, or one that is not an
		// Activity, throws.
		Class<? extends Activity> type = Class.forName(followed.getComponent().getClassName()).asSubclass(Activity.class);
		Activity started = Robolectric.buildActivity(type, followed).setup().get();
		// Idling lets the work the new screen posted during setup run.
		idle();
		return started;
	}

	protected ListView list(Activity a) {
		View pull = a.findViewById(R.id.listview);
		// Screens use either a pull-to-refresh list or a plain list; the pull view's inner list is
		// returned.
		return pull instanceof PullToRefreshListView ? ((PullToRefreshListView) pull).getRefreshableView()
				: (ListView) a.findViewById(R.id.item_listview);
	}

	protected int rows(Activity a) {
		ListView l = list(a);
		// Zero without an adapter; 12 entries with one header and one footer give 10 rows.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** Scrolls to the end of the list and pulls it up, as a user asks for older rows. */
	protected void pullUp(Activity a) throws Exception {
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.listview);
		// Selecting the last row puts the list at its end, where a pull up asks for older rows.
		list(a).setSelection(rows(a) - 1);
		idle();
		long t = SystemClock.uptimeMillis();
		// Down at y 400, then up through 360 to 100: an upward drag of 300 px at one timestamp.
		pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 360, 0));
		pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 100, 0));
		pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 100, 0));
	}

	/** Lets the last pull end, drags to the top of the list and pulls it down, as a user asks for newer rows. */
	protected void pullDown(Activity a) throws Exception {
		// 200 ms lets the previous refresh finish before the next pull starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.listview);
		drag(list(a), -1);
		long t = SystemClock.uptimeMillis();
		// Down at y 100, then down through 140 to 400: a downward drag of 300 px.
		pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 140, 0));
		pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 400, 0));
		pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	/** Drags the list to its end, as a user scrolls, and gives the last row on the screen. */
	protected View lastShownRow(Activity a) {
		ListView l = list(a);
		drag(l, 1);
		return l.getChildAt(l.getChildCount() - 1);
	}

	/** Drags the list a screen at a time, toward its end (1) or its top (-1), as far as it goes. */
	private void drag(ListView l, int direction) {
		for (int i = 0; i < l.getCount(); i++) {
			// getCount() steps of a full height each carry the list to its end in either
			// direction.
			l.scrollListBy(direction * l.getHeight());
			idle();
		}
	}

	/** Runs the sync tasks the app asked MessageService for (Robolectric only records them). */
	protected void runSync() {
		Intent intent;
		// Drains every started service; only MessageService intents are run.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(MessageService.class.getName())) {
				// One service instance is built and reused for every later start command.
				if (sync == null) {
					sync = Robolectric.buildService(MessageService.class, intent).create().get();
				}
				sync.onStartCommand(intent, 0, 1);
			}
		}
	}

	private Service sync;

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
