/*
 * A builder around the platform date picker dialog. Its setters store the start day, the lowest
 * day that can be picked and the listener. show then builds and opens the platform dialog and
 * turns the picked year, month and day into milliseconds for the listener.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Picks a day. The listener gets the start (local midnight) of the picked day in milliseconds.
 */
public class DatePickerDialog {

	public interface OnDateSetListener {
		void onDateSet(DialogInterface dialog, long date);
	}

	public static class Builder {
		private final Context context;
		private long date;
		private long minDate;
		private OnDateSetListener listener;

		public Builder(Context context) {
			this.context = context;
		}

		/** 0 or less starts from today. */
		public Builder setDate(long date) {
			this.date = date;
			return this;
		}

		public Builder setMinDate(long minDate) {
			this.minDate = minDate;
			return this;
		}

		public Builder setOnDateSetListener(OnDateSetListener listener) {
			this.listener = listener;
			return this;
		}

		public void show() {
			Calendar calendar = Calendar.getInstance();
			// With the default date of 0 the calendar stays at the current time, so the picker
			// opens on today.
			if (date > 0) {
				calendar.setTimeInMillis(date);
			}
			// The one-element array lets the anonymous listener reach the dialog built in the same
			// statement, which it passes on as the DialogInterface.
			final android.app.DatePickerDialog[] holder = new android.app.DatePickerDialog[1];
			holder[0] = new android.app.DatePickerDialog(context,
					new android.app.DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int month, int day) {
							if (listener != null) {
								Calendar picked = Calendar.getInstance();
								// clear() zeroes every field, so after set only the day is filled
								// in: picking 5 March gives 00:00:00.000 of that day in the local
								// time zone.
								picked.clear();
								picked.set(year, month, day);
								listener.onDateSet(holder[0], picked.getTimeInMillis());
							}
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			// With the default minDate of 0 the picker has no lower limit.
			if (minDate > 0) {
				// The picker counts whole days: its minimum is the start of minDate's day.
				Calendar min = Calendar.getInstance();
				min.setTimeInMillis(minDate);
				min.set(min.get(Calendar.YEAR), min.get(Calendar.MONTH), min.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
				min.set(Calendar.MILLISECOND, 0);
				holder[0].getDatePicker().setMinDate(min.getTimeInMillis());
			}
			holder[0].show();
		}
	}
}
