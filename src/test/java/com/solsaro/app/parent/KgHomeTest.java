/*
 * Tests the kindergarten home tab: its title, avatar, tile grid and banners; the banner page's
 * link handling, refresh, home, share and back; applying for and cancelling a group from the
 * enrolment list; switching group and kid; and the toast for no network. Server data is changed
 * under synchronized(server) before openKgTab, so the tab loads the changed data. Results of
 * started screens are handed back by hand with receiveResult followed by idle, using the intent
 * that opened the screen as the request.
 */
package com.solsaro.app.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ag.server.kg.model.Group;
import com.ag.server.kg.model.Kid;
import com.ag.ui.tab2.WebViewActivity;
import com.ag.ui.widget.ZImageSwitcher;
import com.solsaro.app.parent.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAppStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;

import server.StandInServer;
import unnamed.HomeFragment;
import unnamed.SessionCache;

/** Jobs 18, 19, 27 and 30: the kindergarten tab, its web page, enrolment and the kid switch. */
public class KgHomeTest extends KgTestCase {

	/**
	 * The title shows the current group's name and, when there is more than one group to pick,
	 * opens the group picker.
	 */
	private TextView title(HomeFragment home) {
		return (TextView) home.getView().findViewById(R.id.title);
	}

	@Test
	public void tabShowsKidClassGridAndBannersThatOpenTheirPage() throws Exception {
		HomeFragment home = openKgTab();
		assertEquals("Sun Class", title(home).getText().toString());
		assertNotNull(((ImageView) home.getView().findViewById(R.id.img_kid_avatar)).getDrawable());
		// The tile grid must hold eight tiles.
		assertEquals(8, ((GridView) main.findViewById(R.id.grid_kg)).getAdapter().getCount());
		ZImageSwitcher banners = (ZImageSwitcher) main.findViewById(R.id.imageSwitcher_AD);
		// Both conditions are waited for, since clicking before the tagged banner view exists
		// would fail.
		waitFor(() -> banners.getViewCount() == 3 && banners.findViewWithTag(1) != null);
		banners.findViewWithTag(1).performClick();
		WebViewActivity page = (WebViewActivity) follow(main);
		assertEquals("Summer camp", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals(server.url() + "/pages/banner1.html", web(page).getLastLoadedUrl());
	}

	private ShadowWebView web(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.web_content));
	}

	@Test
	public void webPageFollowsLinksGoesBackRefreshesHomeAndShares() throws Exception {
		HomeFragment home = openKgTab();
		ZImageSwitcher banners = (ZImageSwitcher) main.findViewById(R.id.imageSwitcher_AD);
		waitFor(() -> banners.findViewWithTag(0) != null && banners.getViewCount() == 3);
		banners.findViewWithTag(0).performClick();
		Activity page = follow(main);
		WebView view = (WebView) page.findViewById(R.id.web_content);
		String start = server.url() + "/pages/banner0.html", link = server.url() + "/pages/term.html";
		// shouldOverrideUrlLoading must return true and load the link itself, which makes the link
		// the last loaded URL.
		assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(view, link));
		assertEquals(link, web(page).getLastLoadedUrl());
		page.findViewById(R.id.btn_webvie_refresh).performClick();
		assertEquals(1, web(page).getReloadInvocations());
		// Home goes back to the banner's start page, not the link.
		page.findViewById(R.id.btn_webvie_home).performClick();
		assertEquals(start, web(page).getLastLoadedUrl());
		page.findViewById(R.id.btn_right).performClick();
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		((ListView) menu.getContentView()).performItemClick(null, 1, 1);
		// Share item 1 sends the start URL, not the link followed, with scene 1, and starts
		// WXEntryActivity.
		Bundle sent = WXAppStandIn.receivedRequests.get(WXAppStandIn.receivedRequests.size() - 1);
		assertEquals(start, sent.getString("wx.webpageUrl"));
		assertEquals(1, sent.getInt("_wxapi_sendmessagetowx_req_scene"));
		assertEquals(WXEntryActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// The shadow WebView keeps no history of its own: the two pages visited are handed to it.
		web(page).pushEntryToHistory(start);
		// With two entries in history, back must call goBack once and leave the page open.
		web(page).pushEntryToHistory(link);
		page.findViewById(R.id.btn_webvie_back).performClick();
		assertEquals(1, web(page).getGoBackInvocations());
		assertFalse(page.isFinishing());
	}

	@Test
	public void enrolmentApplyAddsTheClassToThePickerAndCancelRemovesIt() throws Exception {
		synchronized (server) {
			// With the club's type set to 0 first, the title must start with no click listener;
			// once the application is accepted, the picker shows the club at row 1.
			server.school.groups.get(StandInServer.CLUB_ID).type = 0;
		}
		HomeFragment home = openKgTab();
		assertFalse(title(home).hasOnClickListeners());
		Activity detail = openEnrolment(2);
		Button apply = (Button) detail.findViewById(R.id.btn);
		assertEquals(app.getString(R.string.z_btn_apply_class), apply.getText().toString());
		apply.performClick();
		waitFor(() -> detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// The detail's OK result goes to main with the saved enrolment intent as the request;
		// idling lets the tab reload the groups.
		shadowOf(main).receiveResult(enrolment, Activity.RESULT_OK, null);
		idle();
		title(home).performClick();
		PopupWindow picker = shadowOf(app).getLatestPopupWindow();
		((ListView) picker.getContentView()).performItemClick(null, 1, 1);
		assertEquals("Art Club", title(home).getText().toString());
		// Picking row 1 also stores the club as the current group in SessionCache.
		assertEquals(StandInServer.CLUB_ID, SessionCache.getCurrentGroupId(app));

		// Opening the same row again must offer cancelling; it leaves one group both in
		// SessionCache and on the server.
		Activity again = openEnrolment(2);
		assertEquals(app.getString(R.string.z_content_cancel_enroll), ((Button) again.findViewById(R.id.btn)).getText().toString());
		again.findViewById(R.id.btn).performClick();
		waitFor(() -> again.isFinishing());
		assertEquals(1, SessionCache.getCurrentKid(app).groups.size());
		synchronized (server) {
			assertEquals(1, server.school.kids.get(StandInServer.KID_ID).groups.size());
		}
	}

	/**
	 * The intent that opened tile 7's list, kept for use as the request in receiveResult.
	 */
	private android.content.Intent enrolment;

	/** Grid tile 7, then the row at the position (after the list's header row). */
	private Activity openEnrolment(int position) throws Exception {
		Activity list = openTile(7);
		// Copied from followed right after openTile, so it still names the list's intent.
		enrolment = followed;
		waitFor(() -> rows(list) == 2);
		ListView rows = list(list);
		// The position is passed unchanged as both position and id.
		rows.performItemClick(null, position, position);
		return follow(list);
	}

	@Test
	public void switchingTheKidChangesTheTab() throws Exception {
		synchronized (server) {
			// The choir, as type 1, is added to the first kid's groups, so the title picker has
			// the choir at row 1.
			Group choir = server.school.groups.get(StandInServer.CHOIR_ID);
			choir.type = 1;
			server.school.kids.get(StandInServer.KID_ID).groups.add(choir);
			// The club (type 2) is not a class the tab shows.
			server.school.kids.get(StandInServer.KID2_ID).groups = new ArrayList<Group>(
					Arrays.asList(server.school.groups.get(StandInServer.CLUB_ID), server.school.groups.get(StandInServer.CLASS_ID)));
			// This guardian row links the second kid to the parent, so the kid picker lists both
			// kids.
			server.school.guardians.add(new long[] { StandInServer.KID2_ID, StandInServer.PARENT_ID, 0 });
		}
		HomeFragment home = openKgTab();
		title(home).performClick();
		((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
		assertEquals("Choir", title(home).getText().toString());
		home.getView().findViewById(R.id.img_kid_avatar).performClick();
		Activity pick = follow(main);
		GridView kids = (GridView) pick.findViewById(R.id.gridview_kid);
		// Clicks every row whose kid id is KID2_ID.
		for (int i = 0; i < kids.getAdapter().getCount(); i++) {
			if (((Kid) kids.getAdapter().getItem(i)).id == StandInServer.KID2_ID) {
				kids.performItemClick(null, i, i);
			}
		}
		pick.findViewById(R.id.btn_confirm).performClick();
		assertTrue(pick.isFinishing());
		// The picker's own result code is passed to main, with the intent that opened the picker
		// as the request.
		shadowOf(main).receiveResult(followed, shadowOf(pick).getResultCode(), null);
		idle();
		assertEquals(StandInServer.KID2_ID, SessionCache.getCurrentKidId(app));
		// After the switch, the title shows "Sun Class" and not the club.
		assertEquals("Sun Class", title(home).getText().toString());
	}

	@Test
	public void noNetworkGivesItsToast() throws Exception {
		openKgTab();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is dropped only after the tab has loaded, so only tile 0's request meets it.
		shadowOf(cm).setActiveNetworkInfo(null);
		openTile(0);
		assertEquals(app.getString(R.string.z_toast_error_no_net), ShadowToast.getTextOfLatestToast());
	}
}
