/*
 * Shows short or long toast messages through one static Toast. Before showing a new one, it
 * cancels the old one, so rapid calls replace each other instead of queuing. showToastOrError uses
 * the given text, or maps a network result code to a string resource when the text is null. The
 * error shortcuts pass fixed string resources to showToastRes.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ag.common.net.ZResultCode;
import com.solsaro.app.parent.R;

/**
 * Toast提示信息
 */
public class ToastUtil {
	/**
	 * Only the most recent toast is kept, so that the next call can cancel it.
	 */
	private static Toast toast;

	private static Toast makeToast(Context mContext) {
		// Starts with empty text; each caller sets the message and duration afterwards.
		return Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
	}

	public static void showToastOrError(Context mContext, String text, int code) {
		if (mContext != null) {
			if (toast != null) {
				toast.cancel();
				toast = null;
			}

			toast = makeToast(mContext);
			toast.setDuration(Toast.LENGTH_SHORT);
			if (text != null) {
				toast.setText(text);
			} else {
				setErrorText(code);
			}
			toast.show();
		}
	}

	private static void setErrorText(int code) {
		switch (code) {
		case ZResultCode.TIMEOUT:
			toast.setText(R.string.z_toast_error_timeout);
			break;
		case ZResultCode.UNUNITED:
			toast.setText(R.string.z_toast_error_ununited);
			break;
		case ZResultCode.NO_NET:
			toast.setText(R.string.z_toast_error_no_net);
			break;
		case ZResultCode.DATA_ERROR:
			toast.setText(R.string.z_toast_error_dataError);
			break;
		default:
			break;
		}
	}

	public static void showToastText(Context mContext, String text) {
		if (mContext != null) {
			if (TextUtils.isEmpty(text)) {
				// Empty text drops the reference without cancelling, so a toast already on screen
				// stays visible until it times out.
				toast = null;
			} else {
				if (toast != null) {
					toast.cancel();
					toast = null;
				}
				toast = makeToast(mContext);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setText(text);
				toast.show();
			}
		}
	}

	public static void showLongToastText(Context mContext, String text) {
		if (mContext != null) {
			if (TextUtils.isEmpty(text)) {
				toast = null;
			} else {
				if (toast != null) {
					toast.cancel();
					toast = null;
				}
				toast = makeToast(mContext);
				// The same as showToastText except for LENGTH_LONG.
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setText(text);
				toast.show();
			}

		}
	}

	public static void showToastRes(Context mContext, int resId) {
		if (mContext != null) {
			try {
				if (toast != null) {
					toast.cancel();
					toast = null;
				}

				toast = makeToast(mContext);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setText(resId);
				toast.show();
			} catch (Exception e) {
				toast = null;
				e.printStackTrace();
			}

		}
	}

	public static void showNoNetError(Context mContext) {
		if (mContext != null) {
			showToastRes(mContext, R.string.z_toast_error_no_net);
		}
	}

	public static void showTimeoutError(Context mContext) {
		if (mContext != null) {
			showToastRes(mContext, R.string.z_toast_error_timeout);
		}
	}
}
