/*
 * Checks three paged lists reached from the home tab: attendance in and out pairs, notifications
 * and home contacts. Each loads a first page, pages back with pullUp and, for attendance,
 * refreshes with pullDown. Rows are bound fresh from the adapter with the header count added, so
 * positions count data rows only. Server data is added under synchronized(server) before the tab
 * opens, and where the app stores data first, runSync is called inside the waited condition so
 * each poll runs another sync.
 */
package com.solsaro.app.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;
import unnamed.CacheDirs;
import unnamed.MessageCounter;

/** Jobs 26, 28 and 29: attendance, notifications and home contacts, each paged back. */
public class KgRecordsTest extends KgTestCase {

	private View row(Activity a, int position) {
		ListView l = list(a);
		// Adding the header count makes position 0 the first data row; the null convertView makes
		// the adapter bind a new view.
		return l.getAdapter().getView(position + l.getHeaderViewsCount(), null, l);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void attendanceShowsInOutPairsAndPagesBack() throws Exception {
		openKgTab();
		Activity records = openTile(6);
		// The first page holds 10 rows, the newest with an in time starting "08" and an out time
		// starting "17"; pullUp adds 2 more.
		waitFor(() -> rows(records) == 10);
		View newest = row(records, 0);
		assertTrue(text(newest, R.id.tv_in_time).startsWith("08"));
		assertTrue(text(newest, R.id.tv_out_time).startsWith("17"));
		pullUp(records);
		waitFor(() -> rows(records) == 12);
		String oldest = text(row(records, 11), R.id.tv_date);
		assertEquals(oldest, text(lastShownRow(records), R.id.tv_date));
		// The kid arrives today: a pull down puts the new row above the ones shown.
		server.recordAttendance(StandInServer.KID_ID, 1);
		pullDown(records);
		waitFor(() -> rows(records) == 13);
		assertEquals("--", text(row(records, 0), R.id.tv_out_time));
		assertEquals(oldest, text(row(records, 12), R.id.tv_date));
	}

	@Test
	public void notificationsListPageAndOpenADetail() throws Exception {
		synchronized (server) {
			// Posts "Notice 4" to "Notice 25", 22 in all; the first page shows 20 with "Notice 25"
			// first, and paging back reaches 25 rows ending with "Notice 1".
			for (int i = 4; i <= 25; i++) {
				server.postNotice(StandInServer.TEACHER_ID, StandInServer.PARENT_ID, "Notice " + i, "Content " + i);
			}
		}
		openKgTab();
		main.findViewById(R.id.tab_1).performClick();
		idle();
		main.findViewById(R.id.notification).performClick();
		Activity notices = follow(main);
		waitFor(() -> {
			runSync();
			return rows(notices) == 20;
		});
		assertEquals("Notice 25", text(row(notices, 0), R.id.title));
		pullUp(notices);
		waitFor(() -> rows(notices) == 25);
		assertEquals("Notice 1", text(row(notices, 24), R.id.title));
		assertEquals("Notice 1", text(lastShownRow(notices), R.id.title));
		// Paging on past the oldest notice asks the server again each time.
		for (int i = 0; i < 2; i++) {
			// The looper idles and the toast is reset before each pull, so the waited toast must
			// come from that pull.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			ShadowToast.reset();
			pullUp(notices);
			waitFor(() -> app.getString(R.string.pull_to_refresh_load_over_all).equals(ShadowToast.getTextOfLatestToast()));
		}
		list(notices).performItemClick(null, 1, 1);
		Activity detail = follow(notices);
		assertEquals("Content 25", ((TextView) detail.findViewById(R.id.content)).getText().toString());
		// Opening the detail must clear the "my_notification" count.
		assertEquals(0, MessageCounter.getCount(app, "my_notification"));
	}

	private int storedContacts(String where) {
		// Counts the home contact rows stored in the content provider; where may be null, which
		// counts all rows.
		Cursor c = app.getContentResolver().query(Uri.parse("content://com.telterio.db.contentprovider.parents/homeContact"),
				null, where, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void homeContactsListPageBackAndPlayAnOlderVoice() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		String voice = new File(CacheDirs.getMediaDir(app), "voice-welcome.amr").getAbsolutePath();
		// Gives the voice file's data source a 2000 ms length, so the media player shadow can play
		// it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(2000, 0));
		synchronized (server) {
			for (int i = 1; i <= 20; i++) {
				// Twenty notes with no resource, newer than the entry with the voice.
				server.postHomeContact(StandInServer.TEACHER_ID, StandInServer.KID_ID, "Note " + i, null, 0);
			}
		}
		openKgTab();
		main.findViewById(R.id.tab_1).performClick();
		idle();
		// Main's start sync brings the newest 20; the entry with the voice is older.
		waitFor(() -> {
			runSync();
			return storedContacts(null) == 20;
		});
		main.findViewById(R.id.homecontacts).performClick();
		Activity contacts = follow(main);
		waitFor(() -> rows(contacts) == 20);
		// Paged back from the server: stored, and the voice downloaded (status 0 when done).
		pullUp(contacts);
		waitFor(() -> {
			runSync();
			// Exactly one stored row has status 0 and a resource, and the voice file must reach
			// 1606 bytes.
			return storedContacts("status=0 and resource is not null") == 1 && new File(voice).length() == 1606;
		});
		// The download reloads the newest page; paging back again reads the stored entries.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitFor(() -> rows(contacts) == 20);
		pullUp(contacts);
		// Row 20 is the first row paged back; the wait ends only once its loading layout is gone.
		waitFor(() -> rows(contacts) == 22 && row(contacts, 20).findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		View older = row(contacts, 20);
		assertEquals("A song Tom learnt today.", text(older, R.id.content));
		// Row 21 has no voice, so its audio layout stays hidden.
		assertEquals(View.GONE, row(contacts, 21).findViewById(R.id.audioLayout).getVisibility());
		older.findViewById(R.id.audioLayout).performClick();
		// The player made last is the one the click started, checked by its data source and
		// STARTED state.
		ShadowMediaPlayer playing = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource(voice), playing.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
	}
}
