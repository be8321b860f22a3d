/*
 * Shows a list of labels in a focusable popup window and reports which row was tapped. The three
 * public constructors differ only in how PopMenuAdapter is built, and all of them go through the
 * private one that sets up the list and window. A tap dismisses the window before the listener
 * runs.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solsaro.app.parent.R;

/**
 * A drop-down list of labels (with optional icons) over PopMenuAdapter. A tap closes the menu and
 * reports the row's position.
 */
public class PopupMenu {

	/**
	 * Receives the 0-based row position of the tapped label.
	 */
	public interface ItemClickListener {
		void onMenuItemClick(int position);
	}

	private final PopupWindow window;
	/**
	 * May stay null; taps then only close the menu.
	 */
	private ItemClickListener listener;

	public PopupMenu(Context context, String[] labels) {
		this(context, new PopMenuAdapter(context, labels));
	}

	public PopupMenu(Context context, int[] labelIds) {
		this(context, new PopMenuAdapter(context, labelIds, null));
	}

	public PopupMenu(Context context, int[] labelIds, int[] icons) {
		this(context, new PopMenuAdapter(context, labelIds, icons));
	}

	/**
	 * The one place where the list, its click handling and the window are set up; the window size
	 * is fixed here, so it cannot change later.
	 */
	private PopupMenu(Context context, PopMenuAdapter adapter) {
		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setBackgroundColor(context.getResources().getColor(R.color.z_bg_dialog_menu));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The window closes before the listener runs, so the menu is gone even if the
				// listener opens another screen or throws.
				dismiss();
				if (listener != null) {
					listener.onMenuItemClick(position);
				}
			}
		});
		// The width is two thirds of the popup-width dimension, e.g. 300 px becomes 200 px; the
		// height wraps the rows, and focusable true lets the window take key and touch focus.
		window = new PopupWindow(listView, context.getResources().getDimensionPixelSize(
				R.dimen.widget_popwindow_width) * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setOutsideTouchable(true);
		// A transparent background is set because older PopupWindow versions only close on outside
		// touch and back when the window has a background.
		window.setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public boolean isShowing() {
		return window.isShowing();
	}

	public void dismiss() {
		window.dismiss();
	}

	/** Below the anchor. */
	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}

	/** Centred at the top of the screen, just below the anchor (the title). */
	public void showAtTop(View anchor) {
		// The anchor's top on the screen plus its height gives the y offset; an anchor at 100 px
		// that is 48 px tall puts the menu at 148 px, centred across the width.
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		window.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
				location[1] + anchor.getHeight());
	}
}
