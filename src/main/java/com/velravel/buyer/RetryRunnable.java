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
		retryClick.internet.finish();
		// Relaunch either the splash screen or the main screen
		if (retryClick.internet.showSplashScreen) {
			Intent i = new Intent(retryClick.internet.getApplicationContext(), SplashScreen.class);
			retryClick.internet.startActivity(i);
		} else {
			Intent i = new Intent(retryClick.internet.getApplicationContext(), MainActivity.class);
			retryClick.internet.startActivity(i);
		}
	}
}
