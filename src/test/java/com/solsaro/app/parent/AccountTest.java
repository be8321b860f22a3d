/*
 * Robolectric tests that drive the account screens against StandInServer and check the server's
 * state afterwards. They cover registering and resetting a password with the texted code, changing
 * password or phone, a session ended by the server, and logout. Screens are reached by tapping and
 * following started activities; helpers read codes and passwords from the server under its lock.
 * The cases that end the session confirm the relogin dialog and check that the login screen opens
 * and the cached user is gone.
 */
package com.solsaro.app.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.ag.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StandInServer;
import unnamed.SessionCache;

/** Jobs 3, 4, 7, 8 and 39: register, reset, change password and phone, session end, logout. */
public class AccountTest extends MeTestCase {

	/**
	 * Reads the code the server recorded for the phone, under the server's lock since the server
	 * is handled off the test thread.
	 */
	private String codeSentTo(String phone) {
		synchronized (server) {
			return server.school.vcodes.get(phone);
		}
	}

	/**
	 * Returns null when no parent has this phone, so a null result means the account does not
	 * exist.
	 */
	private String password(String phone) {
		synchronized (server) {
			return server.school.parentByPhone(phone) == null ? null : server.school.parentByPhone(phone).password;
		}
	}

	/** From the login screen's link through the phone step to the code step. */
	private Activity codeStep(int link, String phone) throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login, link);
		Activity second = follow(login);
		type(second, R.id.phone, phone);
		tap(second, R.id.btn_right);
		// The code step is ready once its code field exists in the layout.
		waitFor(() -> second.findViewById(R.id.vcode) != null);
		return second;
	}

	@Test
	public void registerWithTheCodeTheServerSends() throws Exception {
		String phone = "13800000009";
		Activity second = codeStep(R.id.regist, phone);
		type(second, R.id.name, "Lily's mum");
		type(second, R.id.pwd, "secret");
		type(second, R.id.pwd2, "secret");
		tap(second, R.id.btn_right);
		// Sending with the code field blank gets the empty-code toast.
		waitForToast(R.string.z_toast_vcode_not_null);
		// Types a code sure to differ from the one sent: 111111 if the real code is 000000, else
		// 000000.
		type(second, R.id.vcode, "000000".equals(codeSentTo(phone)) ? "111111" : "000000");
		tap(second, R.id.btn_right);
		waitForToast(R.string.z_toast_vcode_not_correct_or_past);
		// After the wrong code the account must still not exist.
		assertNull(password(phone));
		type(second, R.id.vcode, codeSentTo(phone));
		tap(second, R.id.btn_right);
		waitForToast(R.string.z_tip_account_update_success);
		// Success closes the screen and the server stores the new password.
		assertTrue(second.isFinishing());
		assertEquals("secret", password(phone));
	}

	@Test
	public void resetPasswordWithTheCodeTheServerSends() throws Exception {
		Activity second = codeStep(R.id.forgetPwd, StandInServer.PARENT_PHONE);
		type(second, R.id.pwd, "newpass");
		type(second, R.id.pwd2, "newpass");
		type(second, R.id.vcode, codeSentTo(StandInServer.PARENT_PHONE));
		tap(second, R.id.btn_right);
		waitForToast(R.string.z_tip_account_update_success);
		assertEquals("newpass", password(StandInServer.PARENT_PHONE));
	}

	/** Confirms the relogin dialog; the login screen it opens. */
	private void relogin(Activity screen, int message) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		TextView custom = (TextView) dialog.findViewById(R.id.message);
		// The dialog may use a custom layout with a message view or a plain message; the text is
		// read from whichever is there.
		assertEquals(app.getString(message), (custom != null ? custom.getText() : shadowOf(dialog).getMessage()).toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// After relogin the cached session user is cleared.
		assertNull(SessionCache.getCurrentUser(app));
	}

	@Test
	public void changePasswordEndsInRelogin() throws Exception {
		Activity profile = profile();
		tap(profile, R.id.item_pwd);
		Activity edit = follow(profile);
		// A wrong old password must fail before the correct one is tried.
		type(edit, R.id.pwd, "wrong");
		type(edit, R.id.pwd1, "newpass");
		type(edit, R.id.pwd2, "newpass");
		tap(edit, R.id.btn_right);
		waitForToast(R.string.z_toast_update_fail);
		type(edit, R.id.pwd, StandInServer.PASSWORD);
		tap(edit, R.id.btn_right);
		waitForToast(R.string.z_toast_update_success);
		assertEquals("newpass", password(StandInServer.PARENT_PHONE));
		relogin(edit, R.string.z_tip_account_update_success);
	}

	@Test
	public void changePhoneEndsInRelogin() throws Exception {
		String phone = "13800000008";
		Activity profile = profile();
		tap(profile, R.id.item_phone);
		Activity check = follow(profile);
		// On this screen the field with id phone takes the current password; a wrong one shows the
		// password-error toast.
		type(check, R.id.phone, "wrong");
		tap(check, R.id.btn_right);
		waitForToast(R.string.z_toast_input_pwd_error);
		type(check, R.id.phone, StandInServer.PASSWORD);
		// Drains the activities already started, so peekNextStartedActivity below can only see the
		// one this tap opens.
		while (shadowOf(check).getNextStartedActivity() != null) {
			// screens started before this step are not the one it opens
		}
		tap(check, R.id.btn_right);
		waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
		Activity newPhone = follow(check);
		type(newPhone, R.id.phone, phone);
		tap(newPhone, R.id.btn_right);
		Activity verify = follow(newPhone);
		// Tapping next before any code is entered gives the empty-code toast.
		tap(verify, R.id.btn_right);
		waitForToast(R.string.z_toast_vcode_not_null);
		tap(verify, R.id.message);
		// The message view acts as the send-code button; the wait lasts until the server has a
		// code and the button is disabled.
		waitFor(() -> codeSentTo(phone) != null && !verify.findViewById(R.id.message).isEnabled());
		type(verify, R.id.vcode, "000000".equals(codeSentTo(phone)) ? "111111" : "000000");
		tap(verify, R.id.btn_right);
		waitForToast(R.string.z_toast_vcode_not_correct_or_past);
		type(verify, R.id.vcode, codeSentTo(phone));
		tap(verify, R.id.btn_right);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The parent's phone on the server is checked under its lock before the relogin dialog is
		// confirmed.
		synchronized (server) {
			assertEquals(phone, server.school.parents.get(StandInServer.PARENT_ID).phoneNumber);
		}
		relogin(verify, R.string.z_tip_account_update_success);
	}

	@Test
	public void sessionEndedByServerShowsConflictDialog() throws Exception {
		Activity profile = profile();
		// The server ends the session; the next request, the gender change, should then get the
		// conflict response.
		server.forceSessionEnd(1127);
		tap(profile, R.id.item_gender);
		choose(0);
		// Waits for the dialog that has the custom message view, not just for any dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message) != null);
		relogin(profile, R.string.z_toast_login_other_place);
	}

	@Test
	public void logoutReturnsToLogin() throws Exception {
		Activity profile = profile();
		tap(profile, R.id.btn_logout);
		confirmLatestDialog();
		// Logout starts the login screen at once and clears the cached user.
		Intent next = shadowOf(profile).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertNull(SessionCache.getCurrentUser(app));
		// The logout request and the dropping of the server session happen in the background, so
		// both are waited for rather than asserted at once.
		waitFor(() -> server.requests.contains("user/logout"));
		waitFor(() -> { synchronized (server) { return server.school.sessions.isEmpty(); } });
	}
}
