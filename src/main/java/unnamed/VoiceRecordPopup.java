/*
 * A popup window that shows recording feedback: a volume picture, or a countdown number in the
 * same spot, plus a tip line with a colour. showVolume and showCountdown each hide the other's
 * view, so only one of the two is visible at a time. showAtCenter resets the popup to level 0
 * before showing it in the middle of the parent's window.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsaro.app.parent.R;

/**
 * The box in the middle of the screen while a voice message is recorded: the volume (levels 0 to
 * 6), the seconds left near the one-minute limit, and a tip line.
 */
public class VoiceRecordPopup extends PopupWindow {

	/**
	 * Index = volume level; showVolume clamps into 0 to length - 1, so the array length sets the
	 * top level.
	 */
	private static final int[] VOLUME_IMAGES = { R.drawable.ic_input_tras_0, R.drawable.ic_input_tras_1,
			R.drawable.ic_input_tras_2, R.drawable.ic_input_tras_3, R.drawable.ic_input_tras_4,
			R.drawable.ic_input_tras_5, R.drawable.ic_input_tras_6 };

	private final Context context;
	private final ImageView volumeView;
	private final TextView countdownView;
	private final TextView tipView;

	public VoiceRecordPopup(Context context) {
		// The inflated view has no parent, and the window wraps its content in both directions.
		super(LayoutInflater.from(context).inflate(R.layout.z_widget_pop_record, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.context = context;
		volumeView = (ImageView) getContentView().findViewById(R.id.animView);
		countdownView = (TextView) getContentView().findViewById(R.id.countdown);
		tipView = (TextView) getContentView().findViewById(R.id.tip);
		// A transparent background so only the layout's own box is seen around the content.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * Both arguments are resource ids: a string and a colour, resolved through the context.
	 */
	public void showTip(int textId, int colorId) {
		tipView.setText(textId);
		tipView.setTextColor(context.getResources().getColor(colorId));
	}

	public void showVolume(int level) {
		countdownView.setVisibility(View.GONE);
		volumeView.setVisibility(View.VISIBLE);
		// Out-of-range levels are clamped rather than rejected: level 9 shows picture 6, level -2
		// shows picture 0.
		volumeView.setImageResource(VOLUME_IMAGES[Math.max(0, Math.min(level, VOLUME_IMAGES.length - 1))]);
	}

	public void showCountdown(int seconds) {
		volumeView.setVisibility(View.GONE);
		countdownView.setVisibility(View.VISIBLE);
		// Shows the number as given, with no formatting or bounds check.
		countdownView.setText(String.valueOf(seconds));
	}

	public void showShortWarning() {
		showTip(R.string.z_toast_voice_record_short, R.color.z_text_warning);
	}

	public void showAtCenter(View parent) {
		// The volume view is reset first, so a countdown left from an earlier recording is not
		// shown when the popup opens again.
		showVolume(0);
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
