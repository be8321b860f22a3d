/*
 * Drives the kindergarten tab's service tiles as a user would, then checks both the screens and
 * what the server stored. The leave, delay, care and bus tiles (grid positions 0 to 3) each open a
 * list. The list's right button opens a form, which is filled and sent; the form then starts the
 * list again, and follow() opens it so its rows can be counted. Tiles 4 and 5 open week screens,
 * which are checked against the server's week content.
 */
package com.solsaro.app.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.ag.server.kg.model.ServiceDes;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Jobs 20-25: leave, delay, care and bus requests; the week's curriculum and cookbook. */
public class KgServicesTest extends KgTestCase {

	/**
	 * Reads under the server's lock, as every test here does for server data; with no stored
	 * service, get(-1) throws.
	 */
	private ServiceDes lastService() {
		synchronized (server) {
			return server.school.services.get(server.school.services.size() - 1);
		}
	}

	/** From a service list: the right button opens the form, which is filled and sent. */
	private Activity send(Activity list, String text) throws Exception {
		list.findViewById(R.id.btn_right).performClick();
		Activity form = follow(list);
		((EditText) form.findViewById(R.id.et_content)).setText(text);
		form.findViewById(R.id.send).performClick();
		return form;
	}

	/**
	 * Matches by text alone, so an earlier toast with the same string also passes.
	 */
	private void waitForToast(int res) throws Exception {
		String text = app.getString(res);
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void leaveRequestIsSentAndListedAndAnOverlapIsRefused() throws Exception {
		openKgTab();
		Activity list = openTile(0);
		// One row is listed before anything is sent.
		waitFor(() -> rows(list) == 1);
		// Blank content is refused at once with the input toast, so the form stays open for the
		// real request.
		Activity form = send(list, "  ");
		assertEquals(app.getString(R.string.z_toast_input_vacation), ShadowToast.getTextOfLatestToast());
		// Choosing sick leave is what makes the stored vacationType 1.
		form.findViewById(R.id.tv_sick).performClick();
		form.findViewById(R.id.end_time).performClick();
		// The start stays today and the end becomes tomorrow, so the span is 2 * 24 * 3600 * 1000
		// = 172800000 ms, with one millisecond added back to the end time.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		((EditText) form.findViewById(R.id.et_content)).setText("Fever");
		form.findViewById(R.id.send).performClick();
		waitForToast(R.string.z_toast_send_success);
		assertTrue(form.isFinishing());
		ServiceDes sent = lastService();
		assertEquals("Fever", sent.content);
		// Leave requests are type 2; delay, care and bus are 4, 1 and 3 below.
		assertEquals(2, sent.type);
		assertEquals(1, sent.vacationType);
		assertEquals(2 * 24 * 3600 * 1000L, sent.endtime + 1 - sent.starttime);
		Activity shown = follow(form);
		waitFor(() -> rows(shown) == 2);
		// A second request from the list's form is refused with the duplicate-time toast, and the
		// last stored content is still "Fever", so nothing new was stored.
		send(shown, "Trip");
		waitForToast(R.string.z_toast_service_time_dup);
		assertEquals("Fever", lastService().content);
	}

	@Test
	public void delayCareAndBusRequestsAreSentAndListed() throws Exception {
		openKgTab();
		// Tiles and types pair by index: tile 1 gives type 4, tile 2 type 1, tile 3 type 3.
		int[] tiles = { 1, 2, 3 };
		int[] types = { 4, 1, 3 };
		for (int i = 0; i < tiles.length; i++) {
			Activity list = openTile(tiles[i]);
			Activity form = send(list, "Request " + i);
			String text = "Request " + i;
			waitFor(() -> text.equals(lastService().content) && form.isFinishing());
			assertEquals(types[i], lastService().type);
			Activity shown = follow(form);
			waitFor(() -> rows(shown) == 1);
		}
	}

	@Test
	public void curriculumAndCookbookShowTheWeekTheServerHolds() throws Exception {
		openKgTab();
		// Row 0 is for tile 4 and row 1 for tile 5; each holds the expected first row and then the
		// candidates for the second.
		String[][] expected = { { "Painting", "Music", "Numbers" }, { "Milk and eggs", "Porridge", "Noodles" } };
		for (int tile = 4; tile <= 5; tile++) {
			Activity week = openTile(tile);
			String[] first = expected[tile - 4];
			// Requires the request and the first row together, so the rows checked come from the
			// server.
			waitFor(() -> server.requests.contains("service/getWeekContent")
					&& rowText(week, 0).equals(first[0]));
			assertEquals(5, rows(week));
			// Tile 4 expects "Numbers" second, and tile 5 expects "Porridge".
			assertEquals(first[tile == 4 ? 2 : 1], rowText(week, 1));
		}
	}

	/**
	 * Builds the row's view fresh from the adapter with no view to reuse, so row counts adapter
	 * positions, not views on screen.
	 */
	private String rowText(Activity a, int row) {
		return ((TextView) list(a).getAdapter().getView(row, null, list(a)).findViewById(R.id.tv_no_data))
				.getText().toString();
	}
}
