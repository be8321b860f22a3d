package com.solsaro.app.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ag.media.MediaGalleryActivity;
import com.ag.server.kg.model.Group;
import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.MessageChat;
import com.ag.server.kg.model.User;
import com.ag.server.kg.model.VideoInfo;
import com.ag.ui.tab1.Activity1First;
import com.ag.ui.tab1.Activity1Second;
import com.ag.ui.tab1.Activity1Third;
import com.ag.ui.user.ActivityUser;
import com.ag.ui.user.ActivityUser3;
import com.telterio.kg.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.School;
import server.StandInServer;
import unnamed.LoadingDialogHelper;

/** Jobs 14, 15 and 17: contacts and friends, sharing media to them, and the receiver picker. */
public class ChatContactsTest extends ChatTestCase {

	/**
	 * The active network as first seen. It is kept so that a later network(true) can put back the
	 * same object after network(false) cleared it.
	 */
	private NetworkInfo network;

	/** Takes the network away (false) or gives it back (true). */
	private void network(boolean on) {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Caught only on the first call; the later network(false) calls would otherwise read null
		// here and lose the real network.
		if (network == null) {
			network = connectivity.getActiveNetworkInfo();
		}
		shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
	}

	/**
	 * Finds the group index of the User whose nickName matches, or -1. Group entries that are not
	 * User objects, such as the class groups, are skipped.
	 */
	private int position(ExpandableListAdapter adapter, String nick) {
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			Object item = adapter.getGroup(i);
			if (item instanceof User && nick.equals(((User) item).nickName)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void contactsShowFriendsAndClasses() throws Exception {
		// The school is changed under the server's lock, the same lock the tests take when they
		// read it, while the server thread may be serving the app.
		synchronized (server) {
			// Ten more friends under W, more rows than the screen holds.
			for (long id = 600; id < 610; id++) {
				User will = new User();
				will.id = id;
				will.nickName = will.name = "Will " + id;
				server.school.parents.put(id, will);
				School.FriendLink link = new School.FriendLink();
				link.owner = StandInServer.PARENT_ID;
				link.friend = id;
				link.time = School.now();
				server.school.friendLinks.add(link);
			}
		}
		MainActivity main = openMain();
		// Friend 609 is the last of the ten added above, so this waits until Amy's dad and the
		// whole added batch are both in the local friend table.
		waitRunning(() -> count("friend", "friendId=? or friendId=609", "" + StandInServer.PARENT2_ID) == 2);
		main.findViewById(R.id.contacts).performClick();
		Activity1First contacts = next(main, Activity1First.class);
		ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.expandable_contact);
		waitFor(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertTrue(position(adapter, "Amy's dad") >= 0);
		// Child 0 of group 0 is the class, which openFirstClass below relies on when it clicks
		// flat position 1.
		assertEquals(StandInServer.CLASS_ID, ((Group) adapter.getChild(0, 0)).id);
		// Touching W on the letter bar (slot 23 of 28) brings the first W friend to the top.
		View bar = contacts.findViewById(R.id.contact_sidebar);
		// The y value 23.5/28 of the bar's height lands in the middle of slot 23 and not on its
		// edge. For example, with a height of 560 it gives y = 470, inside the slot's 460 to 480
		// band.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 23.5f / 28, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The group index is turned into the list's flat position, which counts any header and
		// expanded rows, so it can be compared with the first visible row.
		assertEquals(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(position(adapter, "Will 600"))),
				list.getFirstVisiblePosition());
		// Long-press deletes the friend (the list's first row is the new-friends header); without
		// a network the delete fails and its dialog closes.
		network(false);
		list.getOnItemLongClickListener().onItemLongClick(list, null, position(adapter, "Amy's dad") + 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The failed try must show the no-network toast and leave no loading dialog; only then is
		// the network given back and the delete tried again.
		waitFor(() -> app.getString(R.string.z_toast_error_no_net).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(LoadingDialogHelper.isLoading());
		network(true);
		list.getOnItemLongClickListener().onItemLongClick(list, null, position(adapter, "Amy's dad") + 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The adapter is fetched again on each poll, because the list may get a new adapter after
		// the delete.
		waitFor(() -> position(list.getExpandableListAdapter(), "Amy's dad") < 0);
		assertEquals(0, count("friend", "friendId=?", "" + StandInServer.PARENT2_ID));
		synchronized (server) {
			// Only the server's ten added links remain after the second, successful delete.
			assertEquals(10, server.school.friendLinks.size());
		}
	}

	/**
	 * Writes a 40 by 30 JPEG into the cache directory and returns its path. Each call overwrites
	 * the same share.jpg.
	 */
	private String picture() throws Exception {
		File picture = new File(app.getCacheDir(), "share.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return picture.getAbsolutePath();
	}

	/** Opens the contacts screen in share mode from the media preview, with one picture. */
	private Activity1First shareFromPreview(MainActivity main) throws Exception {
		ArrayList<VideoInfo> picked = new ArrayList<VideoInfo>();
		picked.add(new VideoInfo(picture()));
		MediaGalleryActivity.launch(main, picked, 1);
		MediaGalleryActivity preview = next(main, MediaGalleryActivity.class);
		preview.findViewById(R.id.tv_send).performClick();
		// The preview's send starts the contacts screen, which is then taken from the preview's
		// next started activity.
		return next(preview, Activity1First.class);
	}

	/** Amy's dad writes first: the private chat of the pair, as the push brings it. */
	private MessageChat chatFromAmysDad() throws Exception {
		MessageChat hello = server.memberSends(StandInServer.PARENT2_ID, 0, 0, StandInServer.PARENT_ID, "hello Tom's mum");
		// Waiting for the lately_chat row means the app has stored the pair's private group id,
		// which the share tests then expect it to reuse.
		waitRunning(() -> count("lately_chat", "prigroup_id=?", hello.prigroup_id) == 1);
		return hello;
	}

	/** One picture went to the teacher and one into the existing chat with Amy's dad. */
	private void assertPicturesSentToTeacherAndAmysDad(MessageChat hello) throws Exception {
		List<String> chats = new ArrayList<String>();
		// The list is cleared on each poll, so repeated checks do not pile up entries from earlier
		// polls.
		waitRunning(() -> {
			chats.clear();
			synchronized (server) {
				for (MessageChat m : server.school.messages) {
					if (m.contentType == 1 && m.status == 0) {
						chats.add(m.receiverIds + " " + m.prigroup_id);
					}
				}
			}
			// Exactly two picture messages with status 0 are expected. A third, for example one
			// from a resend, keeps the wait going until it fails.
			return chats.size() == 2;
		});
		assertTrue(chats.contains("[[301,0],[302,0]] " + hello.prigroup_id));
		// The teacher's chat is matched only by its receiver prefix, since no earlier chat gives
		// its group id.
		assertTrue(chats.get(0).startsWith("[[301,0],[201,1]]") || chats.get(1).startsWith("[[301,0],[201,1]]"));
	}

	@Test
	public void pictureSharedToAFriendGoesIntoTheirOneChat() throws Exception {
		MainActivity main = openMain();
		MessageChat hello = chatFromAmysDad();
		// Amy's dad must be in the local friend table before the share opens, or he would not be
		// listed.
		waitRunning(() -> count("friend", "friendId=?", "" + StandInServer.PARENT2_ID) == 1);
		Activity1First contacts = shareFromPreview(main);
		ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.expandable_contact);
		waitFor(() -> list.getExpandableListAdapter() != null && position(list.getExpandableListAdapter(), "Amy's dad") >= 0);
		int pos = position(list.getExpandableListAdapter(), "Amy's dad");
		// The group view is built on the spot and passed as the clicked view, and pos serves as
		// its flat position.
		list.performItemClick(list.getExpandableListAdapter().getGroupView(pos, false, null, list), pos, 0);
		contacts.findViewById(R.id.btn_right).performClick();
		waitFor(contacts::isFinishing);
		ActivityUser room = next(contacts, ActivityUser.class);
		// Both sides must agree: the server's last message is a picture, and the room's last
		// message has status 0.
		waitRunning(() -> lastOnServer().contentType == 1 && lastMessage(room) != null && lastMessage(room).status == 0);
		assertEquals(hello.prigroup_id, lastOnServer().prigroup_id);
		// A single private lately_chat row shows that the share went into the existing chat with
		// Amy's dad and did not open a second one.
		assertEquals(1, count("lately_chat", "type=0"));
	}

	/** The position of the row whose user or kid has this name, or -1. */
	private int row(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// The && pairs bind before ||, so users are matched by nickName and kids by name.
			if (item instanceof User && name.equals(((User) item).nickName) || item instanceof Kid && name.equals(((Kid) item).name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The name must be listed: for a missing name row gives -1, and getView is then asked for
	 * position -1.
	 */
	private void pick(ListView list, String name) {
		int i = row(list, name);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
	}

	/** Opens the first class of the share's contact list; its members screen is asked for. */
	private IntentForResult openFirstClass(Activity1First contacts) throws Exception {
		ExpandableListView classes = (ExpandableListView) contacts.findViewById(R.id.expandable_contact);
		waitFor(() -> classes.getExpandableListAdapter() != null);
		// Once group 0 is expanded, flat position 1 is its first child, the class row.
		classes.expandGroup(0);
		classes.performItemClick(null, 1, 0);
		// The members screen is not started by Robolectric. The test builds it from this intent
		// and hands its result back itself.
		return shadowOf(contacts).getNextStartedActivityForResult();
	}

	@Test
	public void pictureSharedToClassMembersGoesToEachOwnChat() throws Exception {
		MainActivity main = openMain();
		MessageChat hello = chatFromAmysDad();
		Activity1First contacts = shareFromPreview(main);
		IntentForResult toClass = openFirstClass(contacts);
		Activity1Third members = Robolectric.buildActivity(Activity1Third.class, toClass.intent).setup().get();
		ListView list = (ListView) members.findViewById(R.id.item_listview);
		// More than four rows means that the members have loaded, and not only the header rows.
		waitFor(() -> list.getCount() > 4);
		pick(list, "Ms. Li");
		pick(list, "Amy");
		members.findViewById(R.id.btn_right).performClick();
		waitFor(members::isFinishing);
		// The members screen's result alone completes the share: the contacts screen finishes
		// without a further click.
		shadowOf(contacts).receiveResult(toClass.intent, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
		assertTrue(contacts.isFinishing());
		assertPicturesSentToTeacherAndAmysDad(hello);
	}

	/** A kid of the given main parent in Amy's class. */
	private void kidInAmysClass(long id, String name, long parentId) {
		Kid kid = new Kid();
		kid.id = id;
		kid.name = kid.nickName = name;
		kid.mainParentId = parentId;
		// Takes KID2's groups value, so the new kid is listed in the same class as Amy.
		kid.groups = server.school.kids.get(StandInServer.KID2_ID).groups;
		server.school.kids.put(id, kid);
	}

	@Test
	public void picturesSharedToKidsGoOnceToEachParent() throws Exception {
		synchronized (server) {
			// Amy's brother Ben, and Sam, whose mum the app does not know yet.
			kidInAmysClass(403, "Ben", StandInServer.PARENT2_ID);
			// Parent 304 is in the school but has no friend link to the parent, so the app reaches
			// Sam's mum only through the class.
			kidInAmysClass(404, "Sam", 304);
			User mum = new User();
			mum.id = 304;
			mum.nickName = mum.name = "Sam's mum";
			server.school.parents.put(mum.id, mum);
		}
		MainActivity main = openMain();
		waitRunning(() -> count("friend", "friendId=?", "" + StandInServer.PARENT2_ID) == 1);
		Activity1First contacts = shareFromPreview(main);
		IntentForResult toClass = openFirstClass(contacts);
		Activity1Third members = Robolectric.buildActivity(Activity1Third.class, toClass.intent).setup().get();
		ListView list = (ListView) members.findViewById(R.id.item_listview);
		// Sam is the last kid added, so once Sam shows, all three picks are possible.
		waitFor(() -> row(list, "Sam") >= 0);
		pick(list, "Amy");
		pick(list, "Ben");
		pick(list, "Sam");
		// Without a network the class screen's share says so and closes its dialog.
		network(false);
		members.findViewById(R.id.btn_right).performClick();
		waitFor(() -> app.getString(R.string.z_toast_error_no_net).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(LoadingDialogHelper.isLoading());
		// Back on the contacts screen with the picks, the share sends one picture to each parent.
		network(true);
		// The members screen's result is delivered even though its own share failed. Here the
		// contacts screen needs its button before it sends.
		shadowOf(contacts).receiveResult(toClass.intent, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
		contacts.findViewById(R.id.btn_right).performClick();
		waitFor(contacts::isFinishing);
		// Amy and Ben share the same main parent, so three picked kids give two messages: one to
		// PARENT2_ID and one to 304.
		assertEquals(1, count("message_chat", "contentType=1 and receiverIds=?", "[[301,0],[302,0]]"));
		assertEquals(1, count("message_chat", "contentType=1 and receiverIds=?", "[[301,0],[304,0]]"));
	}

	@Test
	public void requestIsAcceptedAndAFriendAddedByPhone() throws Exception {
		synchronized (server) {
			server.school.friendLinks.clear();
			server.requestFriend(StandInServer.GRANDPA_ID, StandInServer.PARENT_ID);
		}
		MainActivity main = openMain();
		// The local friend row for the grandpa must reach status 2 before the requests screen is
		// opened.
		waitRunning(() -> count("friend", "friendId=? and status=2", "" + StandInServer.GRANDPA_ID) == 1);
		main.findViewById(R.id.contacts).performClick();
		Activity1First contacts = next(main, Activity1First.class);
		contacts.findViewById(R.id.newFirend).performClick();
		Activity1Second requests = next(contacts, Activity1Second.class);
		((ListView) requests.findViewById(R.id.item_listview)).performItemClick(null, 0, 0);
		waitFor(() -> count("friend", "friendId=? and status=0", "" + StandInServer.GRANDPA_ID) == 1);
		requests.findViewById(R.id.btn_right).performClick();
		Activity1Third add = next(requests, Activity1Third.class);
		((EditText) add.findViewById(R.id.editText)).setText(StandInServer.PARENT2_PHONE);
		add.findViewById(R.id.searchBtn).performClick();
		ListView found = (ListView) add.findViewById(R.id.listview);
		waitFor(() -> found.getCount() == 1);
		found.performItemClick(null, 0, 0);
		waitFor(add::isFinishing);
		assertEquals(1, count("friend", "friendId=? and status=1", "" + StandInServer.PARENT2_ID));
		synchronized (server) {
			for (School.FriendLink l : server.school.friendLinks) {
				// Each link's expected status is chosen by who it involves. A link to or from the
				// grandpa expects 0, another link owned by PARENT_ID expects 1, and any other link
				// expects 2; for example, PARENT2_ID owning a link to PARENT_ID expects 2.
				assertEquals(l.friend == StandInServer.GRANDPA_ID || l.owner == StandInServer.GRANDPA_ID ? 0
						: l.owner == StandInServer.PARENT_ID ? 1 : 2, l.status);
			}
			assertEquals(4, server.school.friendLinks.size());
		}
	}

	private void check(ListView list, String name) {
		// Clicks the check box on a freshly built row view for that name, so the click reaches
		// whatever listener the adapter set on it.
		list.getAdapter().getView(row(list, name), null, list).findViewById(R.id.btnCheck).performClick();
	}

	private User shown(ListView list, String nick) {
		int i = row(list, nick);
		// Only user rows can be asked for: a kid row would fail the cast.
		return i < 0 ? null : (User) list.getItemAtPosition(i);
	}

	/** Makes a staff member the parent's friend on the server. */
	private void befriendStaff(long staffId) {
		School.FriendLink link = new School.FriendLink();
		link.owner = StandInServer.PARENT_ID;
		link.friend = staffId;
		// Sets friendRole to 1, whereas the friend links added in contactsShowFriendsAndClasses
		// leave it at its default.
		link.friendRole = 1;
		link.time = School.now();
		server.school.friendLinks.add(link);
	}

	/** The receiver picker, started by intent to share a picture. */
	private ActivityUser3 sharePicker(MainActivity main) throws Exception {
		// Starts the picker straight from an intent, the way an outside share would. The picture
		// path goes in a String array.
		Intent intent = new Intent(main, ActivityUser3.class).putExtra("fragmentId", 1).putExtra("defaultFragment", true)
				.putExtra("isShare", true).putExtra("sharedImagePath", new String[] { picture() });
		return Robolectric.buildActivity(ActivityUser3.class, intent).setup().get();
	}

	@Test
	public void receiversPickedAmongContactsAndClassGetThePicture() throws Exception {
		synchronized (server) {
			befriendStaff(StandInServer.TEACHER_ID);
		}
		MainActivity main = openMain();
		MessageChat hello = chatFromAmysDad();
		waitRunning(() -> count("friend", "friendId=?", "" + StandInServer.TEACHER_ID) == 1);
		ActivityUser3 picker = sharePicker(main);
		ListView contacts = (ListView) picker.findViewById(R.id.item_listview);
		waitFor(() -> shown(contacts, "Ms. Li") != null);
		check(contacts, "Ms. Li");
		((ViewGroup) contacts.getAdapter().getView(0, null, contacts)).getChildAt(1).performClick();
		waitRunning(() -> {
			ListView members = (ListView) picker.findViewById(R.id.item_listview);
			return members != contacts && members.getCount() > 2;
		});
		check((ListView) picker.findViewById(R.id.item_listview), "Amy");
		picker.onBackPressed();
		waitFor(() -> {
			ListView back = (ListView) picker.findViewById(R.id.item_listview);
			// Picking the kid Amy also checks her parent, Amy's dad, in the contacts list that
			// comes back after Back.
			return shown(back, "Ms. Li") != null && shown(back, "Ms. Li").hasChecked && shown(back, "Amy's dad").hasChecked;
		});
		picker.findViewById(R.id.btn_right).performClick();
		assertPicturesSentToTeacherAndAmysDad(hello);
		assertTrue(picker.isFinishing());
	}

	@Test
	public void receiverPickerSaysNoNetworkAndSendsOnceWhenTriedAgain() throws Exception {
		synchronized (server) {
			// The only friend is the nurse, whose name holds a middle dot; Amy's dad is unknown here.
			server.school.staff.get(StandInServer.NURSE_ID).name = "Nurse·Zhao";
			server.school.friendLinks.clear();
			befriendStaff(StandInServer.NURSE_ID);
		}
		MainActivity main = openMain();
		waitRunning(() -> count("friend", "friendId=?", "" + StandInServer.NURSE_ID) == 1);
		ActivityUser3 picker = sharePicker(main);
		ListView contacts = (ListView) picker.findViewById(R.id.item_listview);
		waitFor(() -> shown(contacts, "Nurse Zhao") != null);
		((ViewGroup) contacts.getAdapter().getView(0, null, contacts)).getChildAt(1).performClick();
		waitRunning(() -> {
			ListView members = (ListView) picker.findViewById(R.id.item_listview);
			return members != contacts && row(members, "Amy") >= 0;
		});
		check((ListView) picker.findViewById(R.id.item_listview), "Amy");
		network(false);
		picker.findViewById(R.id.btn_right).performClick();
		waitFor(() -> app.getString(R.string.z_toast_error_no_net).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(LoadingDialogHelper.isLoading());
		network(true);
		picker.findViewById(R.id.btn_right).performClick();
		waitFor(picker::isFinishing);
		next(picker, ActivityUser.class);
		// After the retry the picker opens exactly one chat screen and starts nothing more.
		assertNull(shadowOf(picker).getNextStartedActivity());
	}
}
