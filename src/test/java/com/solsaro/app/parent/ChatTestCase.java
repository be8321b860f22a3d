package com.solsaro.app.parent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ag.server.kg.model.MessageChat;
import com.ag.ui.user.ActivityUser;
import com.telterio.kg.MainActivity;

import server.StandInServer;

import org.junit.After;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Chat tests: runs the services the app starts (Robolectric only records startService). */
public abstract class ChatTestCase extends AppTestCase {
	/**
	 * One instance per component, kept across calls, so later intents reach the same service
	 * object rather than a new one.
	 */
	private final Map<ComponentName, Service> services = new HashMap<ComponentName, Service>();
	/**
	 * Shared by all services and starting at 1, since it is incremented before each use.
	 */
	private int startId;

	/** Hands every recorded startService intent to one running instance of its service. */
	protected void runServices() throws Exception {
		Intent intent;
		// Drains the queue, including intents the services start while handling earlier ones.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Service service = services.get(intent.getComponent());
			if (service == null) {
				@SuppressWarnings("unchecked")
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				service = Robolectric.buildService(type, intent).create().get();
				services.put(intent.getComponent(), service);
			}
			service.onStartCommand(intent, 0, ++startId);
		}
	}

	/** waitFor, with the started services run meanwhile. */
	protected void waitRunning(final Callable<Boolean> condition) throws Exception {
		waitFor(() -> {
			runServices();
			// Each poll runs the services, then moves the main looper 100 ms on, so delayed posts
			// fire as the wait goes on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.call();
		});
	}

	/** Logs in, opens Main (which starts the sync and the push service) and waits for the push login and the sync. */
	protected MainActivity openMain() throws Exception {
		loginAsParent();
		// Built from the intent the login started, so Main gets whatever the login put into it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// The push login, and the start sync up to its last step (new private messages), so that a
		// push the test brings does not race the sync's saving of the same chat.
		waitRunning(() -> app.getSharedPreferences("easemob", 0).getInt("Status", 0) == 0x4444
				&& server.requests.contains("message/getNewMessagesByAccountId"));
		return main;
	}

	/** Opens the class group chat as Main's screens do. */
	protected ActivityUser openClassChat() throws Exception {
		MainActivity main = openMain();
		ActivityUser.startChat(main, StandInServer.CLASS_ID, 1, "Class", null);
		return next(main, ActivityUser.class);
	}

	/** The newest message the room shows. */
	protected static MessageChat lastMessage(ActivityUser room) {
		ListView list = (ListView) room.findViewById(R.id.listview);
		// null when the room shows no messages.
		return list.getCount() == 0 ? null : (MessageChat) list.getItemAtPosition(list.getCount() - 1);
	}

	protected static String last(ActivityUser room) {
		MessageChat m = lastMessage(room);
		// "" rather than null, so callers can compare with equals without a null check.
		return m == null ? "" : m.content;
	}

	/** The room's newest row as the adapter draws it (drawing a picture row downloads it). */
	protected static View lastRow(ActivityUser room) {
		ListView list = (ListView) room.findViewById(R.id.listview);
		// Expects the list to hold at least one row.
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	/** The teacher sends a stored file (1 picture, 2 voice, 3 video) to the class; the room shows it received. */
	protected void teacherSendsFile(ActivityUser room, String key, byte[] bytes, int contentType) throws Exception {
		server.putFile(key, bytes);
		server.memberSends(StandInServer.TEACHER_ID, 1, StandInServer.CLASS_ID, 0, key, contentType, 3);
		// Waits until the newest row is this key and its status is 0, the received state.
		waitRunning(() -> key.equals(last(room)) && lastMessage(room).status == 0);
	}

	/** The server's newest message, or null. */
	protected MessageChat lastOnServer() {
		synchronized (server) {
			// null when the server holds no messages.
			return server.school.messages.isEmpty() ? null : server.school.messages.get(server.school.messages.size() - 1);
		}
	}

	/** The text of view id in row pos of a list, as the adapter draws it. */
	protected String rowText(ListView list, int pos, int id) {
		View row = list.getAdapter().getView(pos, null, list);
		TextView text = (TextView) row.findViewById(id);
		// A hidden view reads as "", so assertions treat hidden text as empty.
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
	}

	/** Starts the activity the given one started last, as Android would. */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Rows of a kg.db table through the app's provider. */
	protected Cursor rows(String table, String where, String... args) {
		// A null projection asks for every column; where and args are passed through unchanged.
		return app.getContentResolver().query(Uri.parse("content://com.telterio.db.contentprovider.parents/" + table),
				null, where, args, null);
	}

	/** How many rows of a kg.db table match. */
	protected int count(String table, String where, String... args) {
		Cursor c = rows(table, where, args);
		int n = c.getCount();
		// Closed before returning; only the count is kept.
		c.close();
		return n;
	}

	@After
	public void stopServices() {
		// Every service created during the test is destroyed so that none of them runs on into the
		// next test.
		for (Service service : services.values()) {
			service.onDestroy();
		}
	}
}
