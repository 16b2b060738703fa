// Stand-in for the Flurry analytics agent: records events in memory once initialised; no network.
package com.flurry.android;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
	private static String apiKey;
	private static final List<String> events = new ArrayList<String>();
	/** Start times of the timed events still running, by event id. */
	private static final Map<String, Long> timedEvents = new HashMap<String, Long>();

	private FlurryAgent() {
	}

	public static synchronized void init(Context context, String key) {
		apiKey = key;
	}

	public static void logEvent(String eventId) {
		logEvent(eventId, false);
	}

	/** Events before init are dropped. A timed event runs until endTimedEvent. */
	public static synchronized void logEvent(String eventId, boolean timed) {
		if (apiKey == null) {
			return;
		}
		events.add(eventId);
		if (timed) {
			timedEvents.put(eventId, SystemClock.elapsedRealtime());
		}
	}

	/** Records the end with the event's duration; an event that is not running is ignored. */
	public static synchronized void endTimedEvent(String eventId) {
		Long start = timedEvents.remove(eventId);
		if (start != null) {
			events.add(eventId + " ended after " + (SystemClock.elapsedRealtime() - start) + " ms");
		}
	}
}
