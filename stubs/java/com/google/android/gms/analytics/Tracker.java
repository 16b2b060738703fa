// Stand-in for Google Play Services analytics' Tracker: records hits in memory; no network.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	private final String trackingId;
	private String screenName;
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/** Records the hit with the tracking id ("&tid") and the current screen name ("&cd"). */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new LinkedHashMap<String, String>(params);
		hit.put("&tid", trackingId);
		hit.put("&cd", screenName);
		synchronized (hits) {
			hits.add(Collections.unmodifiableMap(hit));
		}
	}

	/** The hits sent so far, oldest first. */
	public List<Map<String, String>> getHits() {
		synchronized (hits) {
			return new ArrayList<Map<String, String>>(hits);
		}
	}
}
