/*
 * Closes the splash and opens NoInternet, marking the intent with from-splashscreen set to true.
 */
package com.velravel.buyer;

import android.content.Intent;

class NoInternetRedirect implements Runnable {
	final SplashScreen screen;

	NoInternetRedirect(SplashScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
	    screen.finish();
		final Intent intent = new Intent(screen.getApplicationContext(), NoInternet.class);
		intent.putExtra("from-splashscreen", true);
		screen.startActivity(intent);
	}

}
