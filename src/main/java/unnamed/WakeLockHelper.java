/*
 * Keeps the screen on and bright for as long as the lock is held.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockHelper {

	private PowerManager.WakeLock wakeLock;

	public WakeLockHelper(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// ON_AFTER_RELEASE resets the screen timeout when the lock is released, so the screen
		// stays on a little longer. The lock is tagged with this class's name.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
				getClass().getCanonicalName());
	}

	public void acquire() {
		if (wakeLock != null) {
			wakeLock.acquire();
		}
	}

	public void release() {
		// The isHeld check skips release when the lock is not held, because releasing an unheld
		// lock throws.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

}
