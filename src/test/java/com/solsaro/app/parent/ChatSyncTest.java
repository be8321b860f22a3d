package com.solsaro.app.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ag.server.kg.model.MessageChat;
import com.telterio.kg.MainActivity;

import org.junit.Test;
import java.util.Collections;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;
import unnamed.MessageCounter;
import unnamed.SessionCache;

import com.easemob.chat.EMChatManager;
import com.ibm.msg.android.service.Notify;

/** Job 5's background sync, job 16's pushes and job 9's recent-chats tab. */
public class ChatSyncTest extends ChatTestCase {

	@Test
	public void startSyncFillsNotificationsHomeContactsFriendsAndGroupMessages() throws Exception {
		// Seeding all four under the lock and before login makes them arrive through the start
		// sync rather than by push.
		synchronized (server) {
			server.postNotice(StandInServer.TEACHER_ID, StandInServer.PARENT_ID, "Trip", "Bring a hat");
			server.postHomeContact(StandInServer.TEACHER_ID, StandInServer.KID_ID, "Ate well", null, 0);
			server.requestFriend(StandInServer.GRANDPA_ID, StandInServer.PARENT_ID);
			server.memberSends(StandInServer.TEACHER_ID, 1, StandInServer.CLASS_ID, 0, "class news");
		}
		loginAsParent();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitRunning(() -> count("notification_msg", "content=?", "Bring a hat") == 1
				&& count("homeContact", "content=?", "Ate well") == 1
				&& count("friend", "friendId=? and status=2", "" + StandInServer.GRANDPA_ID) == 1
				&& count("message_chat", "content=?", "class news") == 1
				// Each counter counts the rows the sync brought (the server's seed included).
				&& count("notification_msg", null) == MessageCounter.getCount(app, "my_notification")
				&& count("homeContact", null) == MessageCounter.getCount(app, "home_contacts")
				&& count("friend", null) == MessageCounter.getCount(app, "contacts"));
		ListView recent = (ListView) main.findViewById(R.id.listview);
		// The class news makes a single recent row whose unread count is 1.
		waitFor(() -> recent.getCount() == 1 && rowText(recent, 0, R.id.text2).contains("class news"));
		assertEquals("1", rowText(recent, 0, R.id.msg_counts));
		// Each badge shows its table's row count, matching the counters checked in the wait above.
		assertEquals("" + count("notification_msg", null), badge(main, R.id.notification));
		assertEquals("" + count("homeContact", null), badge(main, R.id.homecontacts));
		assertEquals("" + count("friend", null), badge(main, R.id.contacts));
		// Long-press deletes the chat from the list, once the sync has reached its last step (new
		// private messages), after the class messages that save the chat.
		waitRunning(() -> server.requests.contains("message/getNewMessagesByAccountId"));
		// The long-click listener is called directly with no row view, and the dialog's positive
		// button confirms the delete, which empties the recent table too.
		recent.getOnItemLongClickListener().onItemLongClick(recent, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> recent.getCount() == 0);
		assertEquals(0, count("lately_chat", null));
	}

	/**
	 * Reads the unread count shown inside one of Main's entry views.
	 */
	private static String badge(MainActivity main, int entry) {
		return ((TextView) main.findViewById(entry).findViewById(R.id.msg_counts)).getText().toString();
	}

	/** Logs in, opens Main, waits for the push login, then puts the app in the background. */
	private ActivityController<MainActivity> mainInBackground() throws Exception {
		loginAsParent();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Waits until the push login stores, under the easemob preferences' Status key, the same
		// value openMain waits for.
		waitRunning(() -> app.getSharedPreferences("easemob", 0).getInt("Status", 0) == 0x4444);
		// The start sync's notices are in and counted before anything is pushed.
		long seeded;
		synchronized (server) {
			// Counting the parent's notices on the server tells the wait below when the sync has
			// counted all of them, so a test's starting count is not moved by late sync work.
			seeded = server.school.notices.stream().filter(n -> n.receiverId == StandInServer.PARENT_ID).count();
		}
		waitRunning(() -> MessageCounter.getCount(app, "my_notification") == seeded);
		// Stopping Main and reporting the app's only process with background importance makes the
		// app appear backgrounded to ActivityManager; the tests then see pushes turn into system
		// notifications.
		main.pause().stop();
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		return main;
	}

	@Test
	public void pushedNoticeIsStoredCountedAndNotified() throws Exception {
		mainInBackground();
		int before = MessageCounter.getCount(app, "my_notification");
		server.postNotice(StandInServer.TEACHER_ID, StandInServer.PARENT_ID, "Closed", "No school on Friday");
		waitRunning(() -> count("notification_msg", "content=?", "No school on Friday") == 1);
		// A pushed notice raises the counter by exactly one.
		assertEquals(before + 1, MessageCounter.getCount(app, "my_notification"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getAllNotifications().size() > 0);
		// A home contact notified next leaves the notice's notification still opening the app.
		server.postHomeContact(StandInServer.TEACHER_ID, StandInServer.KID_ID, "Slept well", null, 0);
		waitRunning(() -> shadowOf(nm).getNotification(Notify.MESSAGEID_HOMECONTACTS) != null);
		// Posting a home-contact notification afterwards must not cancel the pending intent of the
		// notice's notification.
		assertFalse(shadowOf(shadowOf(nm).getNotification(Notify.MessageID).contentIntent).isCanceled());
	}

	@Test
	public void unreadChatsOfANewPrivateGroupAreAllStored() throws Exception {
		MessageChat first = server.memberSends(StandInServer.PARENT2_ID, 0, 0, StandInServer.PARENT_ID, "hi Tom's mum");
		server.memberSends(StandInServer.PARENT2_ID, 0, 0, StandInServer.PARENT_ID, "are you there");
		openMain();
		// The counter key is "msg_groups_" followed by the group's prigroup_id; both unread
		// messages are counted and stored.
		waitRunning(() -> MessageCounter.getCount(app, "msg_groups_" + first.prigroup_id) > 0);
		assertEquals(2, MessageCounter.getCount(app, "msg_groups_" + first.prigroup_id));
		assertEquals(2, count("message_chat", "prigroup_id=?", first.prigroup_id));
	}

	@Test
	public void pushedAttendanceNotifiesAndLoginElsewhereEndsTheSession() throws Exception {
		ActivityController<MainActivity> main = mainInBackground();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		server.recordAttendance(StandInServer.KID_ID, 1);
		waitRunning(() -> shadowOf(nm).getNotification(Notify.MessageID_ATTENDANCE) != null);
		// The raised disconnect carries the other-device text, after which Status leaves the
		// logged-in value and a system notification is posted.
		EMChatManager.raiseDisconnect("user_login_another_device conflict");
		waitRunning(() -> app.getSharedPreferences("easemob", 0).getInt("Status", 0) != 0x4444);
		assertTrue(shadowOf(nm).getNotification(Notify.MESSAGEID_SYSTEM) != null);
		main.start().resume();
		// Idling the main looper after resume lets the dialog shown on return exist before it is
		// read; the current user is then gone.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		TextView message = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message);
		assertEquals(app.getString(R.string.z_toast_login_other_place), message.getText().toString());
		assertEquals(null, SessionCache.getCurrentUser(app));
	}
}
