/*
 * Edits the logged-in parent's profile through its rows, checking each change on the screen and in
 * the server's parent record. The avatar test picks and crops an album picture, then checks that
 * one key names the server's file, the cached user's avatar and the local cache file.
 */
package com.solsaro.app.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;

import com.ag.server.kg.model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

import unnamed.CacheDirs;
import unnamed.SessionCache;

import server.StandInServer;

/** Job 38: the profile and its edits. */
public class ProfileTest extends MeTestCase {

	@Test
	public void nicknameGenderAndBirthDateReachServerAndScreen() throws Exception {
		Activity profile = profile();
		tap(profile, R.id.item_nickname);
		Activity edit = follow(profile);
		type(edit, R.id.content, "Tommy's mum");
		tap(edit, R.id.btn_right);
		waitForToast(R.string.z_toast_update_success);
		profile = follow(edit);
		assertEquals("Tommy's mum", row(profile, R.id.item_nickname));

		tap(profile, R.id.item_gender);
		// Entry 0 shows gender string 1 and stores gender 1.
		choose(0);
		waitForToast(R.string.z_toast_update_success);
		assertEquals(app.getString(R.string.z_user_gender_1), row(profile, R.id.item_gender));

		tap(profile, R.id.item_birth);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2015, 4, 6);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Calendar day = Calendar.getInstance();
		// clear() drops the time fields, so the millis match the stored birth date exactly.
		day.clear();
		day.set(2015, 4, 6);
		waitFor(() -> { synchronized (server) { return server.school.parents.get(StandInServer.PARENT_ID).birthDate == day.getTimeInMillis(); } });
		// The expected row text uses the app's own date pattern; the wait is needed because the
		// row changes only after the server answers.
		String shown = new java.text.SimpleDateFormat(app.getString(R.string.z_format_time_1)).format(day.getTime());
		Activity screen = profile;
		waitFor(() -> shown.equals(row(screen, R.id.item_birth)));
		synchronized (server) {
			User me = server.school.parents.get(StandInServer.PARENT_ID);
			assertEquals("Tommy's mum", me.nickName);
			assertEquals(1, me.gender);
		}
	}

	@Test
	public void avatarFromAlbumIsCroppedAndUploaded() throws Exception {
		Activity profile = profile();
		tap(profile, R.id.item_avatar);
		pickAndCropPicture(profile);
		waitForToast(R.string.z_toast_update_success);
		String key;
		synchronized (server) {
			// The new avatar key must also name a file the server holds.
			key = server.school.parents.get(StandInServer.PARENT_ID).avatar;
			assertTrue(server.school.files.containsKey(key));
		}
		assertEquals(key, SessionCache.getCurrentUser(app).avatar);
		assertTrue(new File(CacheDirs.getCacheDir(app), key).isFile());
	}
}
