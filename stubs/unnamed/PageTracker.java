// Stand-in for the analytics SDK: page start/end, recorded by AnalyticsUtil.
package unnamed;

import android.app.Activity;

public class PageTracker {

	public static void trackResume(Activity activity) {
		begin(activity);
	}

	public static void trackPause(Activity activity) {
		end(activity);
	}

	public static void begin(Activity activity) {
		AnalyticsUtil.record("resume " + activity.getClass().getSimpleName());
	}

	public static void end(Activity activity) {
		AnalyticsUtil.record("pause " + activity.getClass().getSimpleName());
	}
}
