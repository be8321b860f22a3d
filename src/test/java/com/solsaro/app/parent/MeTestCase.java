package com.solsaro.app.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.telterio.kg.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The me tab and account screens, driven as a user does. */
public abstract class MeTestCase extends AppTestCase {
	/** Logs in, opens Main and shows the me tab. */
	protected MainActivity meTab() throws Exception {
		loginAsParent();
		// tab_4 shows the me tab.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_4).performClick();
		idle();
		return main;
	}

	/** Logs in and opens the profile from the me tab's header. */
	protected Activity profile() throws Exception {
		Activity main = meTab();
		tap(main, R.id.item_me);
		return follow(main);
	}

	/** Opens the screen the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Activity from) throws Exception {
		// getNextStartedActivity consumes the intent, so each started screen can be followed only
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// The screen is built with the started intent, so it sees the caller's extras.
		T next = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return next;
	}

	protected void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Taps a view of the screen by id (earlier toasts are forgotten). */
	protected void tap(Activity a, int id) {
		// Clearing toasts keeps waitForToast from matching a toast shown before this tap.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		idle();
	}

	protected void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The value shown in a profile row (text2 inside the row). */
	protected String row(Activity a, int rowId) {
		return ((TextView) a.findViewById(rowId).findViewById(R.id.text2)).getText().toString();
	}

	protected void waitForToast(int resId) throws Exception {
		final String text = app.getString(resId);
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Picks item n (0-based) of the latest list dialog. */
	protected void choose(int n) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(n);
		idle();
	}

	protected void confirmLatestDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * On a screen that has just offered camera or album: picks a picture from the album, crops it
	 * on the crop screen and hands the crop back.
	 */
	protected void pickAndCropPicture(Activity screen) throws Exception {
		File picture = new File(app.getCacheDir(), "picked.png");
		// Writes a 200x200 blue PNG to the cache for the album provider below to return.
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Album.path = picture.getPath();
		Robolectric.setupContentProvider(Album.class, "media");
		// Item 1 of the camera or album dialog is the album, which starts an ACTION_GET_CONTENT
		// request.
		choose(1);
		Intent album = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		idle();
		// Peeked before follow(), because follow() consumes this intent and it is needed to
		// deliver the crop's result.
		Intent cropIntent = shadowOf(screen).peekNextStartedActivity();
		Activity crop = follow(screen);
		tap(crop, R.id.btn_right);
		assertTrue(crop.isFinishing());
		shadowOf(screen).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	/** The album's provider: a picked picture's file. */
	public static class Album extends QueryProvider {
		static String path;

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			Object[] row = new Object[columns.length];
			// The file path always goes in the first column, whatever columns were asked for. The
			// other columns stay null.
			row[0] = path;
			c.addRow(row);
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}
	}
}
