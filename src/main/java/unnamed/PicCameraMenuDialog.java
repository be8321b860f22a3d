package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solsaro.app.parent.R;

import java.util.List;

/**
 * A list of choices: by default 1 take a photo, 2 pick a picture; with items given, 1 to n are
 * those items. The listener gets the 1-based number; cancelling reports nothing.
 */
public class PicCameraMenuDialog {

	public interface OnMenuItemClickListener {
		void onItemSelected(int which);
	}

	private final Context context;
	private final OnMenuItemClickListener listener;
	private final String[] items;

	public PicCameraMenuDialog(Context context, OnMenuItemClickListener listener) {
		this(context, listener, null);
	}

	public PicCameraMenuDialog(Context context, OnMenuItemClickListener listener, List<String> items) {
		this.context = context;
		this.listener = listener;
		if (items != null) {
			// The list is copied here, so later changes to it never reach the dialog.
			this.items = items.toArray(new String[items.size()]);
		} else {
			this.items = new String[] { context.getString(R.string.pic_shoot),
					context.getString(R.string.z_meadia_grid_all_pic) };
		}
	}

	public void show() {
		new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					// The dialog's which is 0-based; adding 1 makes the first item 1.
					listener.onItemSelected(which + 1);
				}
			}
		}).setNegativeButton(R.string.z_btn_cancel, null).show();
	}
}
