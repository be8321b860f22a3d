package unnamed;

import android.content.Context;

public class AppInitializer {

	/**
	 * Clears stored fresh times, message counts and cache settings, then starts push setup.
	 */
	public static void init(Context context) {
		FreshTimeStore.clear(context);
		MessageCounter.clearCounts(context);
		CacheSettings.clearSettings(context);
		PushInitializer.init(context);
	}
}
