package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Helpers for the network state, the device, intents, the soft keyboard and phone numbers.
 */
public class IntentUtils {

	/**
	 * Whether a network is connected; with showToast, says so when none is.
	 */
	public static boolean isNetworkAvailable(Context context, boolean showToast) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager counts as no network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		boolean available = info != null && info.isConnected();
		if (!available && showToast) {
			ToastUtil.showNoNetError(context);
		}
		return available;
	}

	/**
	 * Intents the app starts or sends pass here; each launch sets the flags it needs itself, so
	 * the intent is left as it is.
	 */
	public static void prepareIntent(Intent intent) {
	}

	/**
	 * Brings a screen already in the task to the front and hands it the intent (onNewIntent).
	 */
	public static void applyFlags(Intent intent) {
		// CLEAR_TOP closes the screens above an existing instance, and SINGLE_TOP reuses that
		// instance instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	}

	/**
	 * Marks that a chat message is on its way; nothing reads the mark.
	 */
	public static void setSending(Context context, boolean sending) {
	}

	public static boolean isSystemError(Intent intent) {
		// A null intent or a missing extra counts as false.
		return intent != null && intent.getBooleanExtra("system_error", false);
	}

	public static void clearSystemError(Intent intent) {
		if (intent != null) {
			intent.removeExtra("system_error");
		}
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void hideKeyboard(Context context, View... views) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		for (View view : views) {
			if (view != null) {
				// Null views are skipped; each remaining view's window token is used to hide the
				// keyboard.
				manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	public static void showSoftInput(Context context, View view) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * A mobile number: 11 digits starting with 1.
	 */
	public static boolean isValidPhone(String phone) {
		// matches needs the whole string to fit. "19999999999" passes, while spaces, a "+" prefix
		// or 10 digits fail.
		return phone != null && phone.matches("1\\d{10}");
	}

	/**
	 * Opens the dialer with the number.
	 */
	public static void callPhone(Context context, String phoneNumber) {
		// ACTION_DIAL only fills in the dialer, so no call permission is needed.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
	}
}
