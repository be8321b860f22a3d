/*
 * Holds the one shared loading dialog in a static field. The show methods create a new dialog only
 * while none is showing. dismissLoading closes it and clears the field, so the next show builds a
 * new one. Every call catches and prints exceptions, such as those from showing a dialog on a
 * finished activity.
 */
package unnamed;

import android.content.Context;

import com.solsaro.app.parent.R;

/**
 * 显示和关闭全局唯一的加载对话框
 */
public class LoadingDialogHelper {

	/**
	 * The dialog keeps the Context it was built with until dismissLoading runs.
	 */
	private static LoadingDialog dialog;

	public static void showLoadingMessage(Context context, int id) {
		try {
			// A call while a dialog is already showing does nothing, so its message stays
			// unchanged.
			if (!isLoading()) {
				dialog = new LoadingDialog(context);
				dialog.setMessage(id);
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showLoading(Context context) {
		try {
			if (!isLoading()) {
				dialog = new LoadingDialog(context);
				dialog.setMessage(R.string.z_progress_loading);
				// Unlike showLoadingMessage, this variant cannot be closed by touching outside the
				// dialog.
				dialog.disableCancelOnTouchOutside();
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void dismissLoading() {
		try {
			if (dialog != null) {
				dialog.dismiss();
				// Nulling the field lets isLoading report false and lets the next show build a
				// fresh dialog.
				dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isLoading() {
		boolean isLoad = false;
		try {
			if (dialog != null && dialog.isShowing()) {
				isLoad = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isLoad;
	}

}
