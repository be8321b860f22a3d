package com.solsaro.app.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ag.ui.widget.NestListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.StandInServer;
import unnamed.CacheDirs;

/** Jobs 31 and 33: the circle feed, and what a user does to its topics. */
public class CircleFeedTest extends CircleTestCase {

	/**
	 * The text of a topic the server already has, so tests find its row without posting it.
	 */
	private static final String PAINTING = "Amy's first painting!";

	/**
	 * Sets the selection, then measures and lays out the list at exactly 480x800 so the selection
	 * takes effect on visible rows.
	 */
	private static void layout(ListView list, int selection) {
		list.setSelection(selection);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	/**
	 * With the list at its top, a drag on its parent from y 10 through 300 to 400 within 100 ms
	 * acts as a pull-down that refreshes.
	 */
	private void pullDown(ListView list) {
		layout(list, 0);
		View swipe = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/**
	 * Presses the positive button of the newest alert dialog.
	 */
	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void circleShowsServerTopicsAndPagesOn() throws Exception {
		// Twenty topics on top of the two the server starts with make 22, which is the count after
		// the second page.
		for (int i = 0; i < 20; i++) {
			server.postTopic(StandInServer.PARENT2_ID, 0, "topic " + i, null);
		}
		File photo = phonePictures(1).get(0);
		ListView list = topicList(openTab(R.id.tab_5));
		View header = list.getAdapter().getView(0, null, list);
		assertEquals("Tom's mum", ((TextView) header.findViewById(R.id.tv_name)).getText().toString());
		// A picture the album answers no file for changes nothing and says so.
		ShadowContentResolver.registerProviderInternal("cloud.photos", new QueryProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return new MatrixCursor(new String[] { "_display_name" });
			}
		});
		header.findViewById(R.id.img_bg).performLongClick();
		// Item 1 of the background menu starts a picture pick; its result is delivered to Main by
		// hand.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(main.get()).receiveResult(shadowOf(main.get()).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://cloud.photos/7")));
		assertEquals(app.getString(R.string.z_toast_pic_change_failure), ShadowToast.getTextOfLatestToast());
		// A long press on the background picks a new one from the phone's pictures.
		header.findViewById(R.id.img_bg).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(main.get()).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The picked picture is copied to the circle background file, so both lengths match.
		assertEquals(photo.length(), new File(CacheDirs.getImageDir(app), "friend_circlebg.png").length());
		assertEquals(20, topics(list).getCount());
		assertEquals("topic 19", topics(list).getTopic(0).getContent());
		// One footer shows while more pages exist. Scrolling to the last row and going idle loads
		// the remaining 2 topics, after which the footer goes.
		assertEquals(1, list.getFooterViewsCount());
		layout(list, list.getCount() - 1);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> topics(list).getCount() == 22);
		assertEquals(0, list.getFooterViewsCount());
		// Two pictures sit side by side: two columns wide, one row high.
		View grid = row(list, PAINTING).findViewById(R.id.grid_picture);
		// With two pictures the grid is two image sizes wide and one high.
		int size = app.getResources().getDimensionPixelOffset(R.dimen.z_image_size_big);
		assertEquals(2 * size, grid.getLayoutParams().width);
		assertEquals(size, grid.getLayoutParams().height);

		server.postTopic(StandInServer.PARENT2_ID, 0, "fresh", null);
		pullDown(list);
		waitFor(() -> "fresh".equals(topics(list).getTopic(0).getContent()));
		// A refresh shows only the first page again: the newest "fresh" leads, and 20 of the 23
		// topics are shown.
		assertEquals(20, topics(list).getCount());
	}

	@Test
	public void praiseThenUnpraiseAfterARefresh() throws Exception {
		ListView list = topicList(openTab(R.id.tab_5));
		View row = row(list, PAINTING);
		// Shielding is for staff; a parent is not offered it.
		assertEquals(View.GONE, row.findViewById(R.id.tv_shield).getVisibility());
		TextView praise = (TextView) row.findViewById(R.id.tv_praise);
		assertEquals("0", praise.getText().toString());
		praise.performClick();
		// Waits until the server holds the praise and the button is enabled again, which marks the
		// request as done.
		waitFor(() -> topic(PAINTING).praises.size() == 1 && praise.isEnabled());
		assertEquals(StandInServer.PARENT_ID, topic(PAINTING).praises.get(0).accountid);

		// The shown topic object is kept so the wait can tell when the refresh has replaced it
		// with one from the server.
		Object shown = topics(list).getTopic(0);
		pullDown(list);
		waitFor(() -> topics(list).getTopic(0) != shown);
		TextView again = (TextView) row(list, PAINTING).findViewById(R.id.tv_praise);
		// After the refresh the server's praise by this parent shows as a selected button with a
		// count of 1.
		assertTrue(again.isSelected());
		assertEquals("1", again.getText().toString());
		again.performClick();
		waitFor(() -> topic(PAINTING).praises.isEmpty() && again.isEnabled());
		assertFalse(again.isSelected());
		assertEquals("0", ((TextView) row(list, PAINTING).findViewById(R.id.tv_praise)).getText().toString());
	}

	@Test
	public void replyThenDeleteTheReply() throws Exception {
		ListView list = topicList(openTab(R.id.tab_5));
		row(list, PAINTING).findViewById(R.id.img_comment).performClick();
		View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The reply box's first Button sends; sending empty text only shows a toast.
		Button send = find(box, Button.class);
		send.performClick();
		assertEquals(app.getString(R.string.z_toast_reply_not_null), ShadowToast.getTextOfLatestToast());
		find(box, EditText.class).setText("Lovely colours");
		send.performClick();
		waitFor(() -> topic(PAINTING).replys.size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Lovely colours", topic(PAINTING).replys.get(0).content);

		NestListView replies = (NestListView) row(list, PAINTING).findViewById(R.id.list_comment);
		assertEquals(1, replies.getAdapter().getCount());
		// Clicking a reply offers to delete it, and confirm accepts.
		replies.performItemClick(null, 0, 0);
		confirm();
		waitFor(() -> topics(list).getTopic(0).getReplys().isEmpty());
		assertTrue(topic(PAINTING).replys.isEmpty());
		assertEquals(View.GONE, row(list, PAINTING).findViewById(R.id.tv_comment_bg).getVisibility());
	}

	@Test
	public void deleteOwnTopic() throws Exception {
		server.postTopic(StandInServer.PARENT_ID, 0, "mine", null);
		ListView list = topicList(openTab(R.id.tab_5));
		// The delete control is invisible on another parent's topic and visible on one's own.
		assertEquals(View.INVISIBLE, row(list, PAINTING).findViewById(R.id.tv_del).getVisibility());
		View del = row(list, "mine").findViewById(R.id.tv_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		confirm();
		// After the delete the server no longer has the topic and the list is back to the two
		// starting topics.
		waitFor(() -> topic("mine") == null && topics(list).getCount() == 2);
	}
}
