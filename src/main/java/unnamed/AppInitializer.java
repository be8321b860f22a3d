package unnamed;

import android.content.Context;

public class AppInitializer {

	/**
	 * Clears stored fresh times, message counts, cache settings and the ids of handled pushes.
	 */
	public static void init(Context context) {
		FreshTimeStore.clear(context);
		MessageCounter.clearCounts(context);
		CacheSettings.clearSettings(context);
		PushIdStore.init(context);
	}
}
