package com.velravel.buyer;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

/**
 * No-connection screen. Its retry button reopens the splash screen when the app was offline at
 * launch, and the main screen otherwise.
 */
public class NoInternet extends Activity {

	/**
	 * Read by RetryRunnable to pick the screen to relaunch.
	 */
	boolean showSplashScreen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_internet);

		// Only the splash redirect sets this extra.
		showSplashScreen = getIntent().getBooleanExtra("from-splashscreen", false);

		// A missing font file makes createFromAsset throw, and the screen then fails to open.
		Typeface avenirHeavyTypeface = Typeface.createFromAsset(getAssets(), "fonts/avenir-heavy.ttf");
		Typeface avenirTypeface = Typeface.createFromAsset(getAssets(), "fonts/avenir.ttf");

		TextView titleView = (TextView) findViewById(R.id.no_internet_title);
		titleView.setTypeface(avenirHeavyTypeface);
		TextView messageView = (TextView) findViewById(R.id.no_internet_message);
		messageView.setTypeface(avenirTypeface);

		Button retryButton = (Button) findViewById(R.id.btn_retry);
		retryButton.setTypeface(avenirHeavyTypeface);
		// The listener is given this activity, so when the retry runs it reads showSplashScreen as
		// set above.
		retryButton.setOnClickListener(new RetryClickListener(this));
	}
}
