/*
 * Plays a fixed vibration pattern, at most once every three seconds per instance.
 */
package unnamed;

import android.content.Context;
import android.os.Vibrator;

public class VibratorHelper {

	private Vibrator vibrator;
	private long lastVibrateTime = 0;
	/**
	 * Waits 100 ms, vibrates 200 ms, pauses 100 ms, then vibrates 200 ms; the -1 in vibrate means
	 * no repeat.
	 */
	private final long[] pattern = { 100, 200, 100, 200 };

	public VibratorHelper(Context context) {
		vibrator = ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
	}

	public void vibrate() {
		// Calls within 3000 ms of the last one are ignored. The time is updated even if vibrate
		// threw.
		if (System.currentTimeMillis() - lastVibrateTime > 3000) {
			try {
				vibrator.vibrate(pattern, -1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			lastVibrateTime = System.currentTimeMillis();
		}
	}
}
