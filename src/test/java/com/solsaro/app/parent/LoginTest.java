/*
 * Logs in through the login screen against the server and checks the outcome. A correct login
 * toasts success, starts Main, stores the user in the app's content provider and makes the next
 * login screen suggest the phone. An empty or wrong password, or a server that cannot be reached,
 * each ends in its own toast.
 */
package com.solsaro.app.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.ag.common.net.ZHttpRequest;
import com.ag.ui.login.LoginActivity;
import com.telterio.kg.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Job 2: login with phone and password. */
public class LoginTest extends AppTestCase {

	/**
	 * Builds a new login screen on each call, fills both fields and taps login; callers wait for
	 * the outcome themselves.
	 */
	private LoginActivity login(String phone, String pwd) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.phone)).setText(phone);
		((EditText) activity.findViewById(R.id.pwd)).setText(pwd);
		activity.findViewById(R.id.login).performClick();
		return activity;
	}

	@Test
	public void loginSavesSessionAndOpensMain() throws Exception {
		final LoginActivity activity = login(StandInServer.PARENT_PHONE, StandInServer.PASSWORD);
		// peek leaves the started intent in place, and getNextStartedActivity then takes it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(app.getString(R.string.z_toast_login_success), ShadowToast.getTextOfLatestToast());
		// moveToFirst being true means the provider holds a row for this parent's id.
		Cursor c = app.getContentResolver().query(
				android.net.Uri.parse("content://com.telterio.db.contentprovider.parents/user"),
				null, "id=?", new String[] { "" + StandInServer.PARENT_ID }, null);
		assertNotNull(c);
		assertTrue(c.moveToFirst());
		c.close();
		// The next login screen suggests the account.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AutoCompleteTextView phone = (AutoCompleteTextView) again.findViewById(R.id.phone);
		// Typing one character makes the field filter its saved accounts, and the parent's phone
		// must be the first suggestion.
		phone.setText("1");
		assertEquals(StandInServer.PARENT_PHONE, phone.getAdapter().getItem(0));
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
		login(StandInServer.PARENT_PHONE, "");
		// The empty password is checked right after the click, without waiting.
		assertEquals(app.getString(R.string.z_toast_input_pwd_not_null), ShadowToast.getTextOfLatestToast());
		final LoginActivity activity = login(StandInServer.PARENT_PHONE, "wrong");
		String wrong = app.getString(R.string.z_toast_input_phone_pwd_error);
		waitFor(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
		// After the wrong password, no screen was started.
		assertEquals(null, shadowOf(activity).peekNextStartedActivity());
	}

	@Test
	public void unreachableServerShowsTimeout() throws Exception {
		// Nothing listens on port 1 of the local host, so the request fails and the timeout toast
		// must follow.
		ZHttpRequest.serverUrl = "http://127.0.0.1:1";
		login(StandInServer.PARENT_PHONE, StandInServer.PASSWORD);
		String timeout = app.getString(R.string.z_toast_error_timeout);
		waitFor(() -> timeout.equals(ShadowToast.getTextOfLatestToast()));
	}
}
