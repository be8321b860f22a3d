/*
 * Drives the me tab and the pages it opens: push settings, feedback, about with its update check,
 * and the user and kid details pages. Pages are opened by flat list position, and each started
 * screen is followed as the system would follow it. Tests set server data under its lock before a
 * page loads. They then check the switches, the settings cache, stored feedback, the downloaded
 * package and the chat intents.
 */
package com.solsaro.app.parent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.PushSettings;
import com.ag.server.kg.model.User;
import com.ag.ui.tab1.Activity1First;
import com.ag.ui.user.ActivityUser;
import com.ag.ui.tab4.Activity4First;
import com.telterio.kg.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import server.StandInServer;
import unnamed.CacheSettings;
import unnamed.LoadingDialogHelper;
import unnamed.NotificationFragment;

/** Jobs 37, 42-45 and 6: the me tab, push settings, feedback, about and the update, details pages. */
public class SettingsTest extends MeTestCase {

	/** Taps the me tab's list at a flat position (0 the header, 1 the kids' group, then its kids). */
	private Activity openFromMeTab(Activity main, int position) throws Exception {
		// Each follow() takes the intent the click started, so a position that starts nothing
		// fails there.
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expandable_me);
		list.performItemClick(null, position, 0);
		idle();
		return follow(main);
	}

	@Test
	public void meTabShowsUserAndKidsAndOpensItsPages() throws Exception {
		Activity main = meTab();
		assertEquals("Tom's mum", ((TextView) main.findViewById(R.id.item_me).findViewById(R.id.text1)).getText().toString());
		assertEquals(StandInServer.PARENT_PHONE, ((TextView) main.findViewById(R.id.item_me).findViewById(R.id.text2)).getText().toString());
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expandable_me);
		assertEquals("Tom", ((Kid) list.getExpandableListAdapter().getChild(0, 0)).name);
		// The kid (2) opens its page; push settings, feedback and about follow it (3, 4, 5).
		int[] pages = { 6, 3, 4, 5 };
		for (int i = 0; i < pages.length; i++) {
			Activity page = openFromMeTab(main, 2 + i);
			assertEquals(Activity4First.class, page.getClass());
			assertEquals(pages[i], page.getIntent().getIntExtra("fragmentId", 0));
		}
		// The notice button opens a different screen, which hosts the notification fragment.
		tap(main, R.id.my_notice);
		Activity notices = follow(main);
		assertEquals(NotificationFragment.class, ((Activity1First) notices).getSupportFragmentManager()
				.findFragmentById(R.id.settings_container).getClass());
	}

	private boolean checked(Activity a, int row) {
		return ((CheckBox) a.findViewById(row).findViewById(R.id.checkBox)).isChecked();
	}

	@Test
	public void pushSettingsLoadIntoTheSwitchesAndTheCacheAndSave() throws Exception {
		// Sets status 1 on the parent's type 5 setting before the page loads.
		synchronized (server) {
			for (PushSettings p : server.school.pushSettings) {
				if (p.accountId == StandInServer.PARENT_ID && p.type == 5) {
					p.status = 1;
				}
			}
		}
		Activity push = openFromMeTab(meTab(), 3);
		// Waiting for this switch means the server's settings have loaded.
		waitFor(() -> checked(push, R.id.item_notification));
		assertFalse(checked(push, R.id.item_homecontacts));
		assertTrue(checked(push, R.id.item_msg) && checked(push, R.id.item_groups));
		// Notifications of home contacts (3) are gated off, as the server holds.
		assertEquals(1, CacheSettings.getPushSetting(app, 3));

		// Tapping groups unchecks it and stores 1 for type 4 in the cache.
		tap(push, R.id.item_groups);
		waitForToast(R.string.z_toast_setting_success);
		assertFalse(checked(push, R.id.item_groups));
		assertEquals(1, CacheSettings.getPushSetting(app, 4));
		synchronized (server) {
			for (PushSettings p : server.school.pushSettings) {
				if (p.accountId == StandInServer.PARENT_ID) {
					// On the server, only types 5 and 3 end at status 1; every other setting of
					// the parent stays 0.
					assertEquals(p.type == 5 || p.type == 3 ? 1 : 0, p.status);
				}
			}
		}
	}

	@Test
	public void feedbackIsSentAndEmptyOneRefused() throws Exception {
		Activity feedback = openFromMeTab(meTab(), 4);
		tap(feedback, R.id.btn_right);
		// Empty feedback is refused.
		waitForToast(R.string.z_toast_input_not_null);
		type(feedback, R.id.editContent, "More photos, please");
		// The counter shows typed length over 500; "More photos, please" is 19 characters.
		assertEquals("19/500", ((TextView) feedback.findViewById(R.id.textCounts)).getText().toString());
		tap(feedback, R.id.btn_right);
		waitForToast(R.string.z_toast_send_success);
		// Sending clears the input.
		assertEquals("", ((TextView) feedback.findViewById(R.id.editContent)).getText().toString());
		synchronized (server) {
			// Stored feedback is the parent id as text, the phone and the message.
			assertArrayEquals(new String[] { "" + StandInServer.PARENT_ID, StandInServer.PARENT_PHONE, "More photos, please" },
					server.school.feedback.get(0));
		}
	}

	@Test
	public void updateFoundAtStartAndFromAboutEndsInInstall() throws Exception {
		Activity main = meTab();
		// Main asks for an update at start; no newer version exists yet, so no dialog shows.
		waitFor(() -> server.requests.contains("settings/checkVersionUpdate"));
		idle();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		Activity about = openFromMeTab(main, 5);
		assertTrue(((TextView) about.findViewById(R.id.version)).getText().toString().contains("1.0"));
		tap(about, R.id.updateVersion);
		// The first check from about reports the version as current.
		waitForToast(R.string.vp_now_new_version);

		// Publishing version APP_VERSION + 1 makes the next check find an update.
		server.publishVersion(StandInServer.APP_VERSION + 1, "Faster start", 0);
		tap(about, R.id.updateVersion);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		confirmLatestDialog();
		// Confirming opens a progress dialog whose install button shows once the download ends.
		Dialog progress = ShadowDialog.getLatestDialog();
		View install = progress.findViewById(R.id.install);
		waitFor(() -> install.getVisibility() == View.VISIBLE);
		install.performClick();
		Intent intent = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		File apk = new File(intent.getData().getPath());
		synchronized (server) {
			// The installed file must hold exactly the bytes the server stores for the package.
			assertArrayEquals(server.school.files.get("kindergarten-2.apk"), Files.readAllBytes(apk.toPath()));
		}
		// Clearing dialogs means the wait below sees only the dialog from the new Main's start
		// check, which shows the release note.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Faster start", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void detailsPagesCallAndSendMessages() throws Exception {
		loginAsParent();
		User teacher;
		Kid amy;
		synchronized (server) {
			teacher = server.school.staff.get(StandInServer.TEACHER_ID);
			amy = server.school.kids.get(StandInServer.KID2_ID);
		}
		// A plain activity serves as the launcher for the details pages' static starters.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityUser.startWithUser(from, teacher);
		Activity details = follow(from);
		tap(details, R.id.call);
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals("tel:" + StandInServer.TEACHER_PHONE, call.getDataString());
		tap(details, R.id.send_msg);
		Intent chat = shadowOf(details).getNextStartedActivity();
		assertEquals(StandInServer.TEACHER_ID, chat.getLongExtra("friendId", 0));
		// Staff give friendType 1; each default differs from its expected value, so a missing
		// extra fails.
		assertEquals(1, chat.getIntExtra("friendType", 0));

		ActivityUser.startWithKid(from, amy);
		details = follow(from);
		tap(details, R.id.send_msg);
		chat = shadowOf(details).getNextStartedActivity();
		// Messaging from a kid's page goes to the kid's main parent, with friendType 0.
		assertEquals(StandInServer.PARENT2_ID, chat.getLongExtra("friendId", 0));
		assertEquals(0, chat.getIntExtra("friendType", 1));
	}

	@Test
	public void leavingAboutDuringTheCheckLeavesNoLoadingDialog() throws Exception {
		Activity main = meTab();
		((ExpandableListView) main.findViewById(R.id.expandable_me)).performItemClick(null, 5, 0);
		idle();
		// Keeping the controller lets the test pause, stop and destroy the page while its check is
		// still running.
		ActivityController<Activity4First> about = Robolectric.buildActivity(Activity4First.class,
				shadowOf(main).getNextStartedActivity()).setup();
		// Counting requests first lets the wait see the new check arrive, after which the loading
		// dialog must be gone though the page was destroyed.
		int asked = server.requests.size();
		about.get().findViewById(R.id.updateVersion).performClick();
		about.pause().stop().destroy();
		waitFor(() -> server.requests.size() > asked);
		waitFor(() -> !LoadingDialogHelper.isLoading());
	}
}
