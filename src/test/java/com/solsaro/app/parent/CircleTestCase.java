package com.solsaro.app.parent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.ag.server.kg.model.Topic;
import com.telterio.kg.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.School.TopicRec;
import unnamed.TopicListAdapter;

/** Opens the circle as a user does and gives the phone pictures to pick. */
public abstract class CircleTestCase extends AppTestCase {

	/**
	 * Set by openTab; null until then.
	 */
	protected ActivityController<MainActivity> main;

	/** Logs in and forgets the screens started so far (Robolectric hands out the latest first). */
	protected void login() throws Exception {
		loginAsParent();
		// Each call takes one started intent off the queue, so the empty loop drains it and later
		// next() calls see only screens started after login.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
	}

	/** Logs in, starts the main screen and opens the given tab; its page. */
	protected Fragment openTab(int tabId) throws Exception {
		login();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(tabId).performClick();
		// Idling commits the tab's fragment change before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		return main.get().getSupportFragmentManager().findFragmentById(R.id.home_container);
	}

	/** The topic list of the circle page, once its first page is there. */
	protected ListView topicList(Fragment circle) throws Exception {
		ListView list = (ListView) circle.getView().findViewById(R.id.friends_list);
		// Topics arrive asynchronously; an empty adapter means the first page is not in yet.
		waitFor(() -> topics(list).getCount() > 0);
		return list;
	}

	protected static TopicListAdapter topics(ListView list) {
		// The list has header views, so its adapter is a HeaderViewListAdapter wrapping the
		// TopicListAdapter; without that wrapping the cast throws.
		return (TopicListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The row the list shows for the topic with this content, freshly bound. */
	protected static View row(ListView list, String content) {
		TopicListAdapter topics = topics(list);
		for (int i = 0; i < topics.getCount(); i++) {
			Topic t = topics.getTopic(i);
			if (content.equals(t.getContent())) {
				// A null convertView makes the adapter bind a new row instead of reusing one.
				return topics.getView(i, null, list);
			}
		}
		throw new AssertionError("no row for " + content);
	}

	/** The server's topic with this content, or null. */
	protected TopicRec topic(String content) {
		// Reads under the server's lock, the same lock the tests take before touching its school
		// data.
		synchronized (server) {
			for (TopicRec t : server.school.topics) {
				if (content.equals(t.content)) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * Depth-first, the root first, then children in order; the first match, or null when none is
	 * found.
	 */
	protected static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Puts pictures on the phone: files, and the media store rows that list them. */
	protected List<File> phonePictures(int count) throws Exception {
		final List<File> files = new ArrayList<File>();
		File dir = new File(app.getFilesDir(), "DCIM");
		dir.mkdirs();
		for (int i = 0; i < count; i++) {
			File f = new File(dir, "photo" + i + ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			files.add(f);
		}
		ShadowContentResolver.registerProviderInternal("media", new QueryProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// A null projection gets a default set of columns.
				String[] columns = projection != null ? projection
						: new String[] { "_data", "parent", "title", "mime_type", "_size", "_id" };
				MatrixCursor c = new MatrixCursor(columns);
				for (int i = 0; i < files.size(); i++) {
					Object[] row = new Object[columns.length];
					for (int k = 0; k < columns.length; k++) {
						// _data is the file path, mime_type is image/png, title is "photo" plus i,
						// and every other column is i+1, so the second picture has _id 2.
						row[k] = columns[k].equals("_data") ? files.get(i).getAbsolutePath()
								: columns[k].equals("mime_type") ? "image/png" : columns[k].equals("title") ? "photo" + i : i + 1;
					}
					c.addRow(row);
				}
				return c;
			}

		});
		return files;
	}

	/** The activity the given one started last, created and shown. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// Throws if nothing was started, and the class-name check runs before anything is built.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
