package com.solsaro.app.parent;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

import java.util.concurrent.Callable;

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
		server = StandInServer.start();
		ZHttpRequest.serverUrl = server.url();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs in as the seeded parent through the login screen, as a user does. */
	protected void loginAsParent() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone)).setText(StandInServer.PARENT_PHONE);
		((EditText) login.findViewById(R.id.pwd)).setText(StandInServer.PASSWORD);
		login.findViewById(R.id.login).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
	}

	/** Idles the main looper until the condition holds (pool threads answer through it). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in time");
	}
}
