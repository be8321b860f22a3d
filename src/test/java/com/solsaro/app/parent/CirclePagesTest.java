/*
 * Drives the circle's picture gallery, the found tab's rows and the official topic page through
 * the app's own screens under Robolectric, and checks the outcomes in views, toasts, the latest
 * alert dialog and WXAppStandIn.receivedRequests. Each test starts with openTab or topicList from
 * CircleTestCase, which log in and start the main screen, then follows each started activity in
 * turn with next. The touch helpers build synthetic MotionEvents: touch sends one pointer at
 * (5,5), pinch and fingers send a two-finger sequence centred on a view, and scaleOf reads the
 * picture matrix so zoom can be compared before and after a gesture.
 */
package com.solsaro.app.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ag.media.MediaGalleryActivity;
import com.ag.server.kg.model.VideoInfo;
import com.ag.ui.tab2.WebViewActivity;
import com.ag.ui.tab3.FoundActivity;
import com.solsaro.app.parent.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAppStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import unnamed.CacheDirs;
import unnamed.FriendsCircleFragment;
import unnamed.MyAlbumFragment;
import unnamed.MyCommentFragment;
import unnamed.MySayingFragment;

/** Jobs 34, 35 and 36: the topic picture gallery, the found tab's pages and sharing to WeChat. */
public class CirclePagesTest extends CircleTestCase {

	/**
	 * Giving a DOWN and an UP the same downTime makes them one gesture, while the event time is
	 * read fresh on each call, so idling the looper between the two calls turns a tap into a long
	 * press.
	 */
	private static void touch(View view, int action, long downTime) {
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 5, 5, 0));
	}

	/** Two fingers about the view's centre, spread by each span in turn, then lifted. */
	private static void pinch(View view, float... spans) {
		long down = SystemClock.uptimeMillis();
		// Puts pointer index 1 into the action's index bits, so the POINTER_DOWN and POINTER_UP
		// below refer to the second finger and not the first.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// The first finger lands alone with count 1; spans must be non-empty, since spans[0] is
		// read here.
		fingers(view, MotionEvent.ACTION_DOWN, down, 1, spans[0]);
		fingers(view, MotionEvent.ACTION_POINTER_DOWN | second, down, 2, spans[0]);
		// The loop begins at spans[0], so the first MOVE keeps the distance the fingers landed at,
		// and each later span changes it; falling spans such as 300, 270, 240, 200 bring the
		// fingers together.
		for (float span : spans) {
			fingers(view, MotionEvent.ACTION_MOVE, down, 2, span);
		}
		// Lifting mirrors landing: the second finger goes up while the event still carries both
		// pointers, then the first finger ends the gesture alone.
		fingers(view, MotionEvent.ACTION_POINTER_UP | second, down, 2, spans[spans.length - 1]);
		fingers(view, MotionEvent.ACTION_UP, down, 1, spans[spans.length - 1]);
	}

	private static void fingers(View view, int action, long downTime, int count, float span) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			// Finger 0 sits at centre minus span/2 and finger 1 at centre plus span/2, so their
			// distance is the span; on a 480-wide view, span 300 gives x 90 and 390.
			at[i].x = view.getWidth() / 2f + (i == 0 ? -span : span) / 2;
			at[i].y = view.getHeight() / 2f;
		}
		// The arguments after the coordinates are metaState 0, buttonState 0, precision 1 by 1,
		// deviceId 0, edgeFlags 0, a touchscreen source and flags 0.
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, ids, at, 0, 0,
				1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
	}

	private static float scaleOf(ImageView picture) {
		float[] values = new float[9];
		picture.getImageMatrix().getValues(values);
		// Only the X scale of the 3x3 image matrix is compared, as the measure of how far the
		// picture is zoomed.
		return values[Matrix.MSCALE_X];
	}

	@Test
	public void topicPictureOpensInTheGallerySavesAndShares() throws Exception {
		ListView list = topicList(openTab(R.id.tab_5));
		GridView grid = (GridView) row(list, "Amy's first painting!").findViewById(R.id.grid_picture);
		// Clicking grid position 1 must open the gallery on the second picture, which the pager
		// index and the page's mediaData path confirm.
		grid.performItemClick(null, 1, 1);
		MediaGalleryActivity gallery = next(main.get(), MediaGalleryActivity.class);
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		// Asks the pager's adapter for the object at page 1 and casts it to a Fragment, to reach
		// its arguments and its view.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
		assertEquals("topic-blue.png", ((VideoInfo) page.getArguments().getSerializable("mediaData")).filePath);
		View progress = page.getView().findViewById(R.id.progressBar);
		File downloaded = new File(CacheDirs.getPublicMediaDir(app), "topic-blue.png");
		// Waits for both the downloaded file and the hidden progress bar, so the drawable check
		// below does not race the load.
		waitFor(() -> downloaded.isFile() && progress.getVisibility() == View.GONE);
		ImageView picture = (ImageView) page.getView().findViewById(R.id.imageView);
		assertTrue(picture.getDrawable() != null);

		// A double tap zooms the picture in, a pinch zooms it part of the way out.
		float fitted = scaleOf(picture);
		// Two taps with their own down times and 100 ms of main-looper time between them make the
		// double tap.
		long down = SystemClock.uptimeMillis();
		touch(picture, MotionEvent.ACTION_DOWN, down);
		touch(picture, MotionEvent.ACTION_UP, down);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		down = SystemClock.uptimeMillis();
		touch(picture, MotionEvent.ACTION_DOWN, down);
		touch(picture, MotionEvent.ACTION_UP, down);
		float zoomed = scaleOf(picture);
		assertTrue(zoomed > fitted);
		// The pinch is sent to the pager and not to the picture; the spans shrink from 300 to 200,
		// so the scale must fall below the zoomed value yet stay above the fitted one.
		pinch(pager, 300, 270, 240, 200);
		assertTrue(scaleOf(picture) < zoomed && scaleOf(picture) > fitted);

		// A long press: DOWN, one second of looper time, then UP; it opens the item dialog, whose
		// item 0 saves and toasts the image save directory.
		down = SystemClock.uptimeMillis();
		touch(picture, MotionEvent.ACTION_DOWN, down);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		touch(picture, MotionEvent.ACTION_UP, down);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		String saved = ShadowToast.getTextOfLatestToast();
		assertEquals(app.getString(R.string.z_toast_file_save_success, CacheDirs.getImageSaveDir(app).getPath()), saved);

		// The same long press, now with item 2, which shares; the wait is needed because the share
		// activity is started only after a delay.
		down = SystemClock.uptimeMillis();
		touch(picture, MotionEvent.ACTION_DOWN, down);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		touch(picture, MotionEvent.ACTION_UP, down);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		waitFor(() -> shadowOf(gallery).peekNextStartedActivity() != null);
		WXEntryActivity entry = next(gallery, WXEntryActivity.class);
		assertEquals(app.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
		// The newest request that WXAppStandIn received must carry scene 1 and a page URL ending
		// in the picture's file name.
		Bundle shared = WXAppStandIn.receivedRequests.get(WXAppStandIn.receivedRequests.size() - 1);
		assertEquals(1, shared.getInt("_wxapi_sendmessagetowx_req_scene"));
		assertTrue(shared.getString("wx.webpageUrl").endsWith("-topic-blue.png"));

		// A plain tap, with one second of looper time after it, must finish the gallery.
		down = SystemClock.uptimeMillis();
		touch(picture, MotionEvent.ACTION_DOWN, down);
		touch(picture, MotionEvent.ACTION_UP, down);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void eachFoundRowOpensItsPage() throws Exception {
		Fragment found = openTab(R.id.tab_3);
		// rows and pages are parallel arrays: row i must open page class i, so reorder both
		// together.
		int[] rows = { R.id.found_read, R.id.found_media, R.id.found_box, R.id.found_friend };
		Class<?>[] pages = { MySayingFragment.class, MyCommentFragment.class, MyAlbumFragment.class,
				FriendsCircleFragment.class };
		for (int i = 0; i < rows.length; i++) {
			found.getView().findViewById(rows[i]).performClick();
			FoundActivity activity = next(main.get(), FoundActivity.class);
			Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
			assertEquals(pages[i], page.getClass());
			// The friends circle page is only checked for its class.
			if (page instanceof FriendsCircleFragment) {
				continue; // its rows are topics (CircleFeedTest)
			}
			// The support library wraps a fragment's view in a frame: the list is inside it.
			ListView list = (ListView) ((ViewGroup) page.getView()).getChildAt(0);
			assertTrue(list.getCount() > 0);
			// The first list item must start an ACTION_VIEW intent with non-empty data.
			list.performItemClick(null, 0, 0);
			Intent open = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertTrue(open.getDataString().length() > 0);
		}
	}

	@Test
	public void officialTopicPageSharesToWeChat() throws Exception {
		ListView list = topicList(openTab(R.id.tab_5));
		// Clicking this topic's row opens it in WebViewActivity and not in the gallery.
		row(list, "What is new at Sunflower Kindergarten this term.").performClick();
		WebViewActivity web = next(main.get(), WebViewActivity.class);
		web.findViewById(R.id.btn_right).performClick();
		// The share menu is the application's latest popup window, whose content view is a
		// ListView; its item 0 must send scene 0.
		ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		menu.performItemClick(null, 0, 0);
		WXEntryActivity entry = next(web, WXEntryActivity.class);
		assertEquals(app.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
		assertEquals(0, WXAppStandIn.receivedRequests.get(WXAppStandIn.receivedRequests.size() - 1)
				.getInt("_wxapi_sendmessagetowx_req_scene"));
	}
}
