/*
 * Finishes the no-connection activity and starts either the splash screen or MainActivity, chosen
 * by that activity's showSplashScreen flag.
 */
package com.velravel.buyer;

import android.content.Intent;

class RetryRunnable implements Runnable {

	final RetryClickListener retryClick;

	RetryRunnable(RetryClickListener retry) {
		retryClick = retry;
	}

	@Override
	public void run() {
		// Close this activity
		retryClick.activity.finish();
		// Relaunch either the splash screen or the main screen
		if (retryClick.activity.showSplashScreen) {
			Intent i = new Intent(retryClick.activity.getApplicationContext(), SplashScreen.class);
			retryClick.activity.startActivity(i);
		} else {
			Intent i = new Intent(retryClick.activity.getApplicationContext(), MainActivity.class);
			retryClick.activity.startActivity(i);
		}
	}
}
