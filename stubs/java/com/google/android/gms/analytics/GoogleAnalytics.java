// Stand-in for Google Play Services analytics' GoogleAnalytics: hands out Trackers that keep their
// hits in memory; no network.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

public class GoogleAnalytics {
	private final Context context;

	private GoogleAnalytics(Context context) {
		this.context = context;
	}

	/**
	 * Makes a new instance on each call, unlike the library's single shared instance.
	 */
	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics(context.getApplicationContext());
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	/**
	 * Reads the tracking id from an XML config resource holding
	 * {@code <string name="ga_trackingId">...</string>}; without one the tracker's id is null.
	 */
	public Tracker newTracker(int configResId) {
		String trackingId = null;
		XmlResourceParser parser = context.getResources().getXml(configResId);
		try {
			for (int event = parser.next(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlResourceParser.START_TAG && "string".equals(parser.getName())
						&& "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
					trackingId = parser.nextText().trim();
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Unreadable tracker config " + configResId, e);
		} finally {
			parser.close();
		}
		return new Tracker(trackingId);
	}
}
