// Stand-in for the analytics SDK: custom events, recorded by AnalyticsUtil.
package unnamed;

import android.content.Context;

import java.util.Map;

public class EventTracker {

	public static void track(Context context, String eventId, String label) {
		AnalyticsUtil.record("event " + eventId + " " + label);
	}

	public static void track(Context context, String eventId, String label, Map<String, String> params) {
		AnalyticsUtil.record("event " + eventId + " " + label + " " + params);
	}

	public static void report(Context context, String eventId, String label) {
		track(context, eventId, label);
	}
}
