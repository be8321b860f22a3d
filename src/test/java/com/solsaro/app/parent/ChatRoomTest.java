package com.solsaro.app.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import java.time.Duration;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.ag.server.kg.model.MessageChat;
import com.ag.ui.user.ActivityUser;
import com.telterio.kg.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import com.ag.ui.user.ActivityUser2;
import org.robolectric.android.controller.ActivityController;
import org.taptwo.android.widget.ViewFlow;
import android.widget.GridView;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import android.graphics.Bitmap;
import android.os.Bundle;
import com.solsaro.app.parent.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAppStandIn;
import org.robolectric.shadows.ShadowToast;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import unnamed.CacheDirs;
import static org.junit.Assert.assertArrayEquals;

import android.widget.ExpandableListView;
import com.ag.server.kg.model.User;
import com.ag.ui.tab1.Activity1First;
import unnamed.ItemInfo;
import server.School;

import server.StandInServer;

/** Jobs 10, 12 and 13: the chat room sends and receives text; the message menu; the room info. */
public class ChatRoomTest extends ChatTestCase {

	@Test
	public void sentTextShowsInRoomDbAndServer() throws Exception {
		ActivityUser room = openClassChat();
		EditText box = (EditText) room.findViewById(R.id.editMessage);
		// A full box (100 characters) keeps 100 when a letter is typed in its middle.
		box.setText(new String(new char[100]).replace('\0', 'w'));
		// The cursor is put where the letter goes, so the insert acts like typing at the cursor.
		box.setSelection(37);
		box.getText().insert(37, "q");
		assertEquals(100, box.getText().length());
		box.setText("hello class");
		room.findViewById(R.id.btn_mode_send).performClick();
		// Sending goes through a started service, so the wait must run services; a plain waitFor
		// would never see the server change.
		waitRunning(() -> {
			synchronized (server) {
				return server.school.messages.size() > 0;
			}
		});
		MessageChat stored;
		synchronized (server) {
			// The wait above only ensures some message exists, so the newest one is taken as the
			// one just sent.
			stored = server.school.messages.get(server.school.messages.size() - 1);
		}
		assertEquals("hello class", stored.content);
		assertEquals(StandInServer.CLASS_ID, stored.group_id);
		// The class sees the sender as her kid's name and her relation (Tom's mum).
		assertEquals("TomMom", stored.senderName);
		// The local row must carry the server's id as well as status 0, which ties the stored copy
		// to the server's message; status 0 is what the other tests also wait for before treating
		// a message as sent.
		waitFor(() -> count("message_chat", "content=? and status=0 and id=?", "hello class", "" + stored.id) == 1);
		waitFor(() -> lastMessage(room).status == 0);
		assertEquals("hello class", last(room));
	}

	@Test
	public void emojiIsSentByName() throws Exception {
		ActivityUser room = openClassChat();
		room.findViewById(R.id.emoji_img).performClick();
		ViewFlow flow = (ViewFlow) room.findViewById(R.id.viewflow);
		// The first emoji page is drawn through the flow's adapter, so its grid can take an item
		// click without the view being laid out.
		GridView page = (GridView) flow.getAdapter().getView(0, null, flow).findViewById(R.id.emoji_grid);
		page.performItemClick(null, 0, 0);
		// The room shows the emoji as its bracketed name, and the server below gets that same
		// text.
		waitFor(() -> "[smile]".equals(last(room)));
		waitRunning(() -> {
			synchronized (server) {
				// Only the server's first message is checked, so the emoji must be the earliest
				// message the class has.
				return server.school.messages.size() > 0 && "[smile]".equals(server.school.messages.get(0).content);
			}
		});
	}

	@Test
	public void teacherMessageArrivesByPushInRoomThenInRecentList() throws Exception {
		MainActivity main = openMain();
		ActivityUser.startChat(main, StandInServer.CLASS_ID, 1, "Class", null);
		// startChat only records the intent on Main, so the room is built from that intent here.
		ActivityController<ActivityUser> room = Robolectric.buildActivity(ActivityUser.class,
				shadowOf(main).getNextStartedActivity()).setup();
		server.memberSends(StandInServer.TEACHER_ID, 1, StandInServer.CLASS_ID, 0, "from teacher");
		waitRunning(() -> "from teacher".equals(last(room.get())));
		// Once the room is destroyed, the second push lands in the recent list. The unread count
		// of 1 shows that only the message sent after the room closed counts; the first was seen
		// in the room.
		room.pause().stop().destroy();
		server.memberSends(StandInServer.TEACHER_ID, 1, StandInServer.CLASS_ID, 0, "again");
		ListView recent = (ListView) main.findViewById(R.id.listview);
		waitRunning(() -> recent.getCount() == 1 && rowText(recent, 0, R.id.text2).contains("again"));
		assertEquals("1", rowText(recent, 0, R.id.msg_counts));
	}

	/**
	 * Sends a text and waits until the room's newest message reaches status 0, giving the caller a
	 * settled row to build on.
	 */
	private ActivityUser roomWithSentText(String text) throws Exception {
		ActivityUser room = openClassChat();
		((EditText) room.findViewById(R.id.editMessage)).setText(text);
		room.findViewById(R.id.btn_mode_send).performClick();
		waitRunning(() -> lastMessage(room) != null && lastMessage(room).status == 0);
		return room;
	}

	@Test
	public void menuCopiesAndDeletesAMessage() throws Exception {
		ActivityUser room = roomWithSentText("said before");
		((EditText) room.findViewById(R.id.editMessage)).setText("copy me");
		room.findViewById(R.id.btn_mode_send).performClick();
		waitRunning(() -> "copy me".equals(last(room)) && lastMessage(room).status == 0);
		ListView list = (ListView) room.findViewById(R.id.listview);
		// The row is drawn through the adapter to get a bubble with its long-click handler, with
		// no list layout needed. Menu item 0 copies and item 1 deletes, as the checks after each
		// show.
		list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.contentLayout).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.contentLayout).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// After the delete only the earlier text is left, both in the list (one row) and in the
		// local table.
		assertEquals(1, list.getCount());
		assertEquals("said before", last(room));
		assertEquals(0, count("message_chat", "content=?", "copy me"));
		assertEquals(1, count("message_chat", "content=?", "said before"));
	}

	@Test
	public void pictureMenuSavesAndSharesToTheTimeline() throws Exception {
		ActivityUser room = openClassChat();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A real 40x30 JPEG, so the saved file can be compared byte for byte with what the server
		// served.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		teacherSendsFile(room, "class-photo.jpg", jpeg.toByteArray(), 1);
		File received = new File(CacheDirs.getChatImageDir(app), "class-photo.jpg");
		// Drawing the picture row starts its download into the chat image folder, which the wait
		// below needs.
		lastRow(room);
		waitFor(received::isFile);
		// A held finger opens the menu; lifting it opens no gallery behind it.
		ListView list = (ListView) room.findViewById(R.id.listview);
		// getChildAt takes an index among the visible children, so the adapter position is shifted
		// by the first visible position.
		View bubble = list.getChildAt(list.getCount() - 1 - list.getFirstVisiblePosition()).findViewById(R.id.contentLayout);
		long t = SystemClock.uptimeMillis();
		bubble.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Running the main looper 100 ms past the long-press timeout fires the long press before
		// the finger is lifted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		bubble.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(room).peekNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		lastRow(room).findViewById(R.id.contentLayout).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The saved name is the fixed prefix, the String hashCode of the file key and ".jpg", so
		// one key always saves to the same name.
		File saved = new File(CacheDirs.getImageSaveDir(app), "Maplebrook_" + "class-photo.jpg".hashCode() + ".jpg");
		waitFor(() -> app.getString(R.string.z_toast_file_save_success, saved.getName()).equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(saved.toPath()));

		lastRow(room).findViewById(R.id.contentLayout).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		waitFor(() -> shadowOf(room).peekNextStartedActivity() != null);
		WXEntryActivity entry = next(room, WXEntryActivity.class);
		assertEquals(app.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
		Bundle shared = WXAppStandIn.receivedRequests.get(WXAppStandIn.receivedRequests.size() - 1);
		assertEquals(1, shared.getInt("_wxapi_sendmessagetowx_req_scene"));
		// The page URL of the last recorded request ends in the file key, which ties the share to
		// this picture.
		assertTrue(shared.getString("wx.webpageUrl").endsWith("-class-photo.jpg"));
	}

	@Test
	public void roomInfoListsClassMembersAndClearsTheHistory() throws Exception {
		ActivityUser room = roomWithSentText("old talk");
		room.findViewById(R.id.image_right).performClick();
		// Room info is opened for a result. It is built by hand from that intent, and its result
		// is handed back with receiveResult, since these built activities are not linked.
		IntentForResult toInfo = shadowOf(room).getNextStartedActivityForResult();
		ActivityUser2 info = Robolectric.buildActivity(ActivityUser2.class, toInfo.intent).setup().get();
		GridView members = (GridView) info.findViewById(R.id.gridview);
		// The members load after setup, hence the wait. The teacher's label comes first and a
		// child's label fourth.
		waitFor(() -> members.getCount() == 4);
		assertEquals("Teacher Ms. Li", ((ItemInfo) members.getItemAtPosition(0)).label);
		assertEquals("Amy", ((ItemInfo) members.getItemAtPosition(3)).label);
		info.findViewById(R.id.btn_clear).performClick();
		shadowOf(room).receiveResult(toInfo.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		// An emptied room gives last "" (no rows), and the local table loses the text as well.
		waitFor(() -> "".equals(last(room)));
		assertEquals(0, count("message_chat", "content=?", "old talk"));
	}

	@Test
	public void privateChatGetsAReceiverAddedThenIsLeft() throws Exception {
		// Adding the friend link on the server before login lets the start sync store that friend,
		// whom the picker finds below.
		synchronized (server) {
			School.FriendLink grandpa = new School.FriendLink();
			grandpa.owner = StandInServer.PARENT_ID;
			grandpa.friend = StandInServer.GRANDPA_ID;
			grandpa.time = School.now();
			server.school.friendLinks.add(grandpa);
		}
		MainActivity main = openMain();
		// A private message from another parent creates the private group whose prigroup_id the
		// checks below use.
		MessageChat hello = server.memberSends(StandInServer.PARENT2_ID, 0, 0, StandInServer.PARENT_ID, "hello Tom's mum");
		ListView recent = (ListView) main.findViewById(R.id.listview);
		waitRunning(() -> recent.getCount() == 1 && count("friend", "friendId=?", "" + StandInServer.GRANDPA_ID) == 1);
		// A class message and a private one, both still on their way (no server id yet).
		ActivityUser.startChat(main, StandInServer.CLASS_ID, 1, "Class", null);
		ActivityUser classRoom = next(main, ActivityUser.class);
		((EditText) classRoom.findViewById(R.id.editMessage)).setText("class note");
		classRoom.findViewById(R.id.btn_mode_send).performClick();
		// The class note is sent without waiting, so it is still pending while receivers change.
		// The recent list's only row is the private chat, and clicking it opens that room.
		recent.performItemClick(null, 0, 0);
		ActivityUser room = next(main, ActivityUser.class);
		((EditText) room.findViewById(R.id.editMessage)).setText("see you");
		room.findViewById(R.id.btn_mode_send).performClick();
		room.findViewById(R.id.image_right).performClick();
		IntentForResult toInfo = shadowOf(room).getNextStartedActivityForResult();
		ActivityUser2 info = Robolectric.buildActivity(ActivityUser2.class, toInfo.intent).setup().get();
		GridView members = (GridView) info.findViewById(R.id.gridview);
		waitFor(() -> members.getCount() == 3);
		assertEquals("Amy's dad", ((ItemInfo) members.getItemAtPosition(1)).label);

		// Clicking position 2 of the member grid starts the contact picker for a result.
		members.performItemClick(null, 2, 2);
		IntentForResult toPicker = shadowOf(info).getNextStartedActivityForResult();
		Activity1First picker = Robolectric.buildActivity(Activity1First.class, toPicker.intent).setup().get();
		ExpandableListView contacts = (ExpandableListView) picker.findViewById(R.id.expandable_contact);
		waitFor(() -> contacts.getExpandableListAdapter() != null);
		int pos = 0;
		// The scan has no upper bound; it walks the groups until it reaches a User with the wanted
		// nickname, which the friend link above makes present.
		while (!(contacts.getExpandableListAdapter().getGroup(pos) instanceof User)
				|| !"Tom's grandpa".equals(((User) contacts.getExpandableListAdapter().getGroup(pos)).nickName)) {
			pos++;
		}
		// The group's drawn view and its flat list position, converted from the packed group
		// position, are what the list's item click expects.
		contacts.performItemClick(contacts.getExpandableListAdapter().getGroupView(pos, false, null, contacts),
				contacts.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(pos)), 0);
		picker.findViewById(R.id.btn_right).performClick();
		shadowOf(info).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The grid goes from three to five items once the picker's result is passed to room info.
		waitFor(() -> members.getCount() == 5);
		assertEquals("Tom's grandpa", ((ItemInfo) members.getItemAtPosition(2)).label);
		// The new receiver list is written to the private chat row and to the pending "see you"
		// message, but not to the pending class note, so only the private group's messages change.
		assertEquals(1, count("lately_chat", "prigroup_id=? and receiverIds like ?", hello.prigroup_id, "%[303,0]%"));
		assertEquals(1, count("message_chat", "content=? and receiverIds like ?", "see you", "%[303,0]%"));
		assertEquals(0, count("message_chat", "content=? and receiverIds like ?", "class note", "%[303,0]%"));

		// Leaving finishes room info. Its result, passed to the room, finishes the room and
		// removes the group's recent row and messages.
		info.findViewById(R.id.btn_del).performClick();
		assertTrue(info.isFinishing());
		shadowOf(room).receiveResult(toInfo.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		assertTrue(room.isFinishing());
		assertEquals(0, count("lately_chat", "prigroup_id=?", hello.prigroup_id));
		assertEquals(0, count("message_chat", "prigroup_id=?", hello.prigroup_id));
	}

	@Test
	public void chatOpenedWithoutSessionClosesCleanly() throws Exception {
		// With no login there is no session, so the room finishes during setup, and destroy must
		// still complete.
		Intent toChat = new Intent(app, ActivityUser.class).putExtra("fragmentId", 1).putExtra("groupId", StandInServer.CLASS_ID);
		ActivityController<ActivityUser> room = Robolectric.buildActivity(ActivityUser.class, toChat).setup();
		assertTrue(room.get().isFinishing());
		room.destroy();
	}

	@Test
	public void olderPagesLoadAtTheTop() throws Exception {
		for (int i = 0; i < 25; i++) {
			// Twenty-five class messages, spaced a little apart in time as they are sent.
			server.memberSends(StandInServer.TEACHER_ID, 1, StandInServer.CLASS_ID, 0, "news " + i);
			Thread.sleep(2);
		}
		MainActivity main = openMain();
		waitRunning(() -> count("message_chat", "group_id=?", "" + StandInServer.CLASS_ID) == 25);
		ActivityUser.startChat(main, StandInServer.CLASS_ID, 1, "Class", null);
		ActivityUser room = next(main, ActivityUser.class);
		ListView list = (ListView) room.findViewById(R.id.listview);
		// The first page holds the newest 20 of 25, which are messages 5 to 24, so row 0 is "news
		// 5".
		assertEquals(20, list.getCount());
		assertEquals("news 5", ((MessageChat) list.getItemAtPosition(0)).content);
		list.setSelection(0);
		// The list's scroll listener is private, so it is read by reflection and called directly.
		// An idle state with the top row selected loads the older page, adding 5 rows so row 0
		// becomes "news 0" while the newest stays last.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(25, list.getCount());
		assertEquals("news 0", ((MessageChat) list.getItemAtPosition(0)).content);
		assertEquals("news 24", last(room));
	}
}
