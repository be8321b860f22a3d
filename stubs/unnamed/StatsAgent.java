// Stand-in for the analytics SDK: activity resume/pause, recorded by AnalyticsUtil.
package unnamed;

import android.app.Activity;

public class StatsAgent {

	public static void onResume(Activity activity) {
		PageTracker.begin(activity);
	}

	public static void onPause(Activity activity) {
		PageTracker.end(activity);
	}
}
