package com.solsaro.app.parent;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;

import android.widget.EditText;

import com.ag.common.net.ZHttpRequest;
import com.ag.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import com.ibm.msg.android.service.BaseService;
import com.telterio.kg.MainApplication;

import unnamed.LoadingDialogHelper;
import unnamed.MediaDownloader;
import unnamed.SessionCache;
import unnamed.ToastUtil;
import unnamed.VoicePlayer;

import server.StandInServer;

/**
 * Runs the app as the manifest declares it, against a fresh stand-in server for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected StandInServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		// CrashHandler ends the process on an uncaught exception; a test JVM must stay up.
		Thread.setDefaultUncaughtExceptionHandler(null);
		// Runs before the server starts, so each test begins from cleared statics.
		freshProcess();
		server = StandInServer.start();
		// A static field, so every request the app makes goes to this test's server.
		ZHttpRequest.serverUrl = server.url();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Each test is a new start of the app, but Robolectric keeps the app's static fields between
	 * tests of one JVM: clear those that a new process would not have.
	 */
	private static void freshProcess() throws Exception {
		MainApplication.sLogoutFlag = false;
		SessionCache.currentGroupId = 0;
		SessionCache.currentSchoolType = 0;
		clear(SessionCache.class, "currentUser");
		clear(SessionCache.class, "currentKid");
		clear(LoadingDialogHelper.class, "dialog");
		MediaDownloader.downloading.clear();
		clear(ToastUtil.class, "toast");
		clear(VoicePlayer.class, "instance");
		set(VoicePlayer.class, "state", 0);
		BaseService.sInChatRoomNot = true;
		BaseService.sCurrentGroupId = -1;
		BaseService.sCurrentPriGroupId = null;
	}

	private static void clear(Class<?> type, String name) throws Exception {
		set(type, name, null);
	}

	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		// setAccessible allows private fields to be written, and the null target selects the
		// static field.
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Logs in as the seeded parent through the login screen, as a user does. */
	protected void loginAsParent() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone)).setText(StandInServer.PARENT_PHONE);
		((EditText) login.findViewById(R.id.pwd)).setText(StandInServer.PASSWORD);
		login.findViewById(R.id.login).performClick();
		// Login counts as done once the login screen starts another activity.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
	}

	/** Idles the main looper until the condition holds (pool threads answer through it), 30 s at most. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			// Idling runs the replies that pool threads posted, and the condition is checked after
			// each pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			// The short sleep lets pool threads progress between passes.
			Thread.sleep(20);
		}
		// After 30000 ms the test fails instead of hanging.
		fail("condition not met in time");
	}

	/** A media provider of a test's own, which only answers queries. */
	public abstract static class QueryProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
