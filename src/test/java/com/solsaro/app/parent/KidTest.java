/*
 * Drives a kid's page and its guardian screens from the me tab, and checks the screens and the
 * server's kid and guardian records. Tests change the server's kids under its lock, before or
 * after opening a page, to set who is the main parent. They then check that edits land on the kid
 * the page was opened for, that refused edits are not sent again, and that guardians can be added,
 * deleted and handed over. Guardian screens open from the account screen's popup menu, and their
 * results are handed back by hand.
 */
package com.solsaro.app.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ag.server.kg.model.Kid;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import server.StandInServer;

/** Jobs 40 and 41: a kid's profile and its guardians. */
public class KidTest extends MeTestCase {

	/**
	 * Returns midnight local time of the date; clear() drops every other field, so values compare
	 * exactly with stored birth dates. Months count from 0, so day(2019, 2, 1) is 1 March 2019.
	 */
	private static long day(int year, int month, int date) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, date);
		return c.getTimeInMillis();
	}

	/** Opens the kid's page from the me tab's kid list. */
	private Activity openKid(long kidId) throws Exception {
		Activity main = meTab();
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expandable_me);
		unnamed.MeExpandableAdapter kids = (unnamed.MeExpandableAdapter) list.getExpandableListAdapter();
		// Only two kids are told apart: any other kid first in the group sends the click to the
		// second child.
		int child = kids.getKidAt(0, 0).id == kidId ? 0 : 1;
		// Flat positions: the header, group 0, then its kids.
		list.performItemClick(null, 2 + child, 0);
		idle();
		return follow(main);
	}

	@Test
	public void editsTheKidItWasGivenNotTheCurrentOne() throws Exception {
		synchronized (server) {
			// Makes Amy a kid of the logged-in parent, with that parent as main parent and a
			// guardian row of kid, parent and 0.
			Kid amy = server.school.kids.get(StandInServer.KID2_ID);
			amy.mainParentId = StandInServer.PARENT_ID;
			amy.birthDate = day(2019, 2, 1);
			server.school.guardians.add(new long[] { StandInServer.KID2_ID, StandInServer.PARENT_ID, 0 });
		}
		Activity kid = openKid(StandInServer.KID2_ID);
		assertEquals("Amy", ((TextView) kid.findViewById(R.id.item_avatar).findViewById(R.id.name)).getText().toString());

		tap(kid, R.id.item_birth);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker opens on the stored birth date, month 2.
		assertEquals(2019, picker.getDatePicker().getYear());
		assertEquals(2, picker.getDatePicker().getMonth());
		// Month 3 here is April.
		picker.updateDate(2019, 3, 2);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast(R.string.z_toast_update_success);

		tap(kid, R.id.item_bloodtype);
		Activity edit = follow(kid);
		type(edit, R.id.content, "AB");
		tap(edit, R.id.btn_right);
		waitForToast(R.string.z_toast_update_success);
		// The edit screen starts the kid's page again after saving; the name still being "Amy"
		// shows it reopened the kid it was given.
		kid = follow(edit);
		assertEquals("Amy", ((TextView) kid.findViewById(R.id.item_avatar).findViewById(R.id.name)).getText().toString());
		assertEquals("AB", row(kid, R.id.item_bloodtype));

		kid.findViewById(R.id.item_avatar).findViewById(R.id.name).performClick();
		idle();
		edit = follow(kid);
		type(edit, R.id.content, "Amelia");
		tap(edit, R.id.btn_right);
		waitForToast(R.string.z_toast_update_success);
		kid = follow(edit);
		assertEquals("Amelia", ((TextView) kid.findViewById(R.id.item_avatar).findViewById(R.id.name)).getText().toString());
		synchronized (server) {
			assertEquals("Amelia", server.school.kids.get(StandInServer.KID2_ID).name);
			assertEquals("AB", server.school.kids.get(StandInServer.KID2_ID).bloodType);
			assertEquals(day(2019, 3, 2), server.school.kids.get(StandInServer.KID2_ID).birthDate);
			// The other kid's blood type stays null, so the edits reached only Amy.
			assertNull(server.school.kids.get(StandInServer.KID_ID).bloodType);
		}
	}

	@Test
	public void refusedGenderAndAvatarAreNotSentAgain() throws Exception {
		Activity kid = openKid(StandInServer.KID_ID);
		Kid tom;
		String avatar;
		synchronized (server) {
			tom = server.school.kids.get(StandInServer.KID_ID);
			avatar = tom.avatar;
			tom.mainParentId = StandInServer.PARENT2_ID; // handed over on another phone
		}
		// The page was opened as main parent, so it still offers these edits, but the server
		// refuses them.
		tap(kid, R.id.item_gender);
		choose(1);
		waitForToast(R.string.z_toast_vice_not_permission);
		kid.findViewById(R.id.item_avatar).findViewById(R.id.image).performClick();
		pickAndCropPicture(kid);
		waitForToast(R.string.z_toast_vice_not_permission);
		synchronized (server) {
			// Gives the kid back to this parent so that the next edit is accepted.
			tom.mainParentId = StandInServer.PARENT_ID;
		}
		tap(kid, R.id.item_birth);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2019, 3, 2);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast(R.string.z_toast_update_success);
		synchronized (server) {
			assertEquals(day(2019, 3, 2), tom.birthDate);
			// The birth date was saved while gender stays 1 and the avatar is unchanged, so the
			// refused values did not go out with it.
			assertEquals(1, tom.gender);
			assertEquals(avatar, tom.avatar);
		}
	}

	/** Picks entry n of the account screen's "+" menu; the screen it opens. */
	private Activity menu(Activity account, int n) throws Exception {
		tap(account, R.id.image_right);
		// The "+" menu is a popup whose content view is the entry list.
		ListView entries = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		entries.performItemClick(null, n, 0);
		idle();
		return follow(account);
	}

	/** Picks the first guardian once the screen's list has loaded. */
	private void pickFirst(Activity screen) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.item_other_parent);
		// Waits for the server's guardians to fill the list before clicking.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
	}

	/** Ends a guardian screen and hands its result back to the account screen. */
	private void done(Activity account, Activity screen) throws Exception {
		tap(screen, R.id.btn_right);
		waitFor(() -> screen.isFinishing());
		// Robolectric does not deliver results, so the screen's result code goes back with the
		// intent the account screen started for a result, with no data.
		shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivityForResult().intent,
				shadowOf(screen).getResultCode(), null);
		// Waiting for the loading dialog to close lets the account screen finish reloading before
		// the caller reads it.
		waitFor(() -> !unnamed.LoadingDialogHelper.isLoading());
	}

	/** The other guardians' names as the screen shows them. */
	private List<String> others(Activity account) {
		List<String> names = new ArrayList<String>();
		ListView list = (ListView) account.findViewById(R.id.item_other_parent);
		// Measuring and laying out at 480 by 800 makes the list create its child views; when the
		// header is hidden the loop adds nothing and the list stays empty.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		for (int i = 0; account.findViewById(R.id.head_other).isShown() && i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.text2)).getText().toString());
		}
		return names;
	}

	@Test
	public void addDeleteAndHandOverGuardians() throws Exception {
		Activity kid = openKid(StandInServer.KID_ID);
		tap(kid, R.id.btn_right);
		Activity account = follow(kid);
		waitFor(() -> others(account).equals(Arrays.asList("Tom's grandpa")));
		assertEquals("Tom's mum", ((TextView) account.findViewById(R.id.item_main_parent).findViewById(R.id.text2)).getText());

		// Menu entries used here: 0 adds, 1 hands over, 2 deletes.
		Activity delete = menu(account, 2);
		pickFirst(delete);
		done(account, delete);
		// Deleting the only other guardian hides the header.
		assertFalse(account.findViewById(R.id.head_other).isShown());
		assertEquals(Arrays.asList(), others(account));

		Activity add = menu(account, 0);
		type(add, R.id.phone, StandInServer.PARENT2_PHONE);
		type(add, R.id.name, "Amy's dad");
		done(account, add);
		assertEquals(Arrays.asList("Amy's dad"), others(account));

		Activity handOver = menu(account, 1);
		// Hands the kid over to the guardian just added, who then shows as main parent.
		pickFirst(handOver);
		done(account, handOver);
		assertEquals("Amy's dad", ((TextView) account.findViewById(R.id.item_main_parent).findViewById(R.id.text2)).getText());
		synchronized (server) {
			assertEquals(StandInServer.PARENT2_ID, server.school.kids.get(StandInServer.KID_ID).mainParentId);
			// The grandpa's guardian record is gone from the server too.
			assertNull(server.school.guardian(StandInServer.KID_ID, StandInServer.GRANDPA_ID));
		}
	}
}
