/*
 * Holds app-wide state: a static application context for code that has no Context of its own, and
 * a per-type cache of analytics trackers. onCreate fills the context and starts Flurry, so
 * getContext and restartApp work only after the application has been created. restartApp schedules
 * a relaunch through AlarmManager and finishes the given activity.
 */
package com.velravel.buyer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class MyApplication extends Application {
	/**
	 * Null until onCreate runs.
	 */
	static Context context;

	HashMap trackers = new HashMap();

	public static Context getContext() {
		return context;
	}

	/**
	 * Schedules a relaunch 2000 ms out, then finishes the activity, if there is one, after a
	 * 1000 ms sleep, so it is gone before the alarm fires; the sleep blocks the calling thread.
	 */
	public static void restartApp(Activity activity) {
		// Started on its own thread before the relaunch is scheduled.
		new CrashToastThread().start();
		PackageManager packageManager = getContext().getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(getContext()
				.getPackageName());
		PendingIntent pendingIntent = PendingIntent.getActivity(getContext(),
				0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getContext()
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC,
				System.currentTimeMillis() + 2000, pendingIntent);
		try {
			// wait a second before finishing
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		if (activity != null) activity.finish();
	}

	/**
	 * Synchronized so that two first calls for the same type cannot create two trackers; later
	 * calls return the cached one. GLOBAL_TRACKER and any other type share the global_tracker
	 * configuration but get separate cached instances.
	 */
	public synchronized Tracker getTracker(TrackerType trackerId) {
		if (!trackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker tracker;
			if (trackerId == TrackerType.APP_TRACKER) {
				tracker = analytics.newTracker("GA_TRACKING_ID_PLACEHOLDER");
			} else if (trackerId == TrackerType.GLOBAL_TRACKER) {
				tracker = analytics
						.newTracker(R.xml.global_tracker);
			} else {
				tracker = analytics
						.newTracker(R.xml.global_tracker);
			}
			trackers.put(trackerId, tracker);

		}
		return (Tracker) trackers.get(trackerId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MyApplication.context = getApplicationContext();
		// init flurry
		FlurryAgent.init(this, "FLURRY_API_KEY_PLACEHOLDER");
	}
}
