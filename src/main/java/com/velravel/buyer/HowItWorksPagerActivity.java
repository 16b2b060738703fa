/*
 * Shows the first-run tour as a swipeable pager with a circle indicator and a use-now button, or
 * hands off to a no-internet redirect when the device has no connection. onCreate makes that
 * choice once. Only the connected path inflates the layout, wires the adapter, the fade-in
 * transformer and the indicator, hides the action bar and reports a screen view. The two analytics
 * helpers fetch the shared app tracker from MyApplication and catch any exception, printing it, so
 * tracking problems do not interrupt the tour.
 */
package com.velravel.buyer;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.viewpagerindicator.CirclePageIndicator;

public class HowItWorksPagerActivity extends Activity {
	// fonts
	private Typeface avenirTypeface;
	private Typeface avenirHeavyTypeface;
	private Typeface helveticaTypeface;

	// analytics name
	private final String tourScreenName = "-TOUR-FIRST-TIME";

	private final String tag = HowItWorksPagerActivity.class.getSimpleName();

	private View unusedView = null;

	private HowItWorksPagerAdapter pagerAdapter;
	
	private ViewPager pager;

	int[] tourImages = new int[] { R.drawable.how_to_use_1,
			R.drawable.how_to_use_2, R.drawable.how_to_use_3,
			R.drawable.how_to_use_4, R.drawable.how_to_use_5 };

	int currentPage = 0;
	
	/**
	 * Sets the tracker's screen name before sending so the hit is recorded under screenName; the
	 * name stays set on the shared tracker for later hits.
	 */
	private void sendScreenView(String screenName) {
		try {
			MyApplication application = (MyApplication) getApplication();
			Tracker mTracker = application
					.getTracker(TrackerType.APP_TRACKER);
			mTracker.setScreenName(screenName);
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void sendEvent(String category, String action, String label) {
		try {
			MyApplication application = (MyApplication) getApplication();
			Tracker mTracker = application
					.getTracker(TrackerType.APP_TRACKER);
			// Events are filed under this fixed screen name, which overwrites whatever
			// sendScreenView last set on the same shared tracker.
			mTracker.setScreenName("Tour First Time");
			mTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
					.setCategory(category).setAction(action).setLabel(label).build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(tag, "FragmentHome onCreate");

		super.onCreate(savedInstanceState);
		
		// check network availability
		boolean networkAvailable = true;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// A null active network means no connection at all; a connection still being set up counts
		// as available.
		if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
			networkAvailable = false;
		}
		
		if (!networkAvailable) {
			// The Handler binds to the main looper because onCreate runs on the UI thread, so the
			// redirect runs after onCreate returns; no layout is set on this path.
			Handler h = new Handler();
			// wait till UI thread is READY
			h.post(new TourNoInternetRedirect(HowItWorksPagerActivity.this));
		} else {
			this.avenirTypeface = Typeface.createFromAsset(
					getApplicationContext().getAssets(), "fonts/avenir.ttf");
			this.avenirHeavyTypeface = Typeface.createFromAsset(
					getApplicationContext().getAssets(), "fonts/avenir-heavy.ttf");
			this.helveticaTypeface = Typeface.createFromAsset(
					getApplicationContext().getAssets(), "fonts/helvetica.ttf");

			setContentView(R.layout.fragment_how_it_works_pager);

			pagerAdapter = new HowItWorksPagerAdapter(HowItWorksPagerActivity.this,
					getApplicationContext());
			
			pager = (ViewPager) findViewById(R.id.pager);
			pager.setAdapter(pagerAdapter);
			Button btnUseNow = (Button) findViewById(R.id.tg_btn_use_now);
			btnUseNow.setTypeface(avenirHeavyTypeface);
			btnUseNow.setOnClickListener(new TourDoneClickListener(this));

			// fade-in page transformer
			pager.setPageTransformer(false,
					new AnimationPageTransformer(this, AnimationType.FADEIN));
			// Bind the indicator to the pager.
			CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.titles);
			// Bound after setAdapter because the indicator reads its page count from the pager's
			// adapter.
			indicator.setViewPager(pager);
			
			// hide unwanted action bar
			ActionBar actionBar = getActionBar();
			actionBar.hide();

			// Reported only on the connected path, under the -TOUR-FIRST-TIME name.
			sendScreenView(tourScreenName);
		}
	}
}
