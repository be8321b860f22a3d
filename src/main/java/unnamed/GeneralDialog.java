/*
 * An AlertDialog that its Builder assembles. Each setter applies its setting at once to the single
 * dialog the Builder created, and show opens that dialog and returns it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message dialog with a title and up to two buttons, put together by its Builder.
 */
public class GeneralDialog extends AlertDialog {

	protected GeneralDialog(Context context) {
		super(context);
	}

	public static class Builder {
		/**
		 * Created in the Builder's constructor, so one Builder yields one dialog, and every setter
		 * changes it directly.
		 */
		private final GeneralDialog dialog;

		public Builder(Context context) {
			dialog = new GeneralDialog(context);
		}

		public Builder setTitle(String title) {
			dialog.setTitle(title);
			return this;
		}

		public Builder setMessage(String message) {
			dialog.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(int textId, OnClickListener listener) {
			// The button text is looked up from a string resource through the dialog's own
			// context.
			dialog.setButton(BUTTON_POSITIVE, dialog.getContext().getString(textId), listener);
			return this;
		}

		/** A null listener just closes the dialog. */
		public Builder setNegativeButton(int textId, OnClickListener listener) {
			dialog.setButton(BUTTON_NEGATIVE, dialog.getContext().getString(textId), listener);
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean cancel) {
			dialog.setCanceledOnTouchOutside(cancel);
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			dialog.setCancelable(cancelable);
			return this;
		}

		public GeneralDialog show() {
			dialog.show();
			return dialog;
		}
	}
}
