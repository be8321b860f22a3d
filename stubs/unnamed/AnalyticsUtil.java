// Stand-in for the analytics SDK (the project's AnalyticsUtil, PageTracker, ActivityTracker,
// EventTracker): nothing is sent anywhere; every call is recorded here in memory.
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnalyticsUtil {

	/** Recorded calls, oldest first, e.g. "resume MainActivity" or "event banner_click 第1推广位 {..}". */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public static void init(Context context, String appKey, String channel) {
		record("init " + context.getPackageName() + " " + appKey + " " + channel);
	}

	static void record(String event) {
		events.add(event);
	}
}
