/*
 * Closes the tour activity and opens NoInternet; unlike the splash redirect, the intent carries no
 * from-splashscreen extra.
 */
package com.velravel.buyer;

import android.content.Intent;

class TourNoInternetRedirect implements Runnable {
	final HowItWorksPagerActivity activity;

	TourNoInternetRedirect(HowItWorksPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
	    activity.finish();
	    Intent intent = new Intent(activity.getApplicationContext(), NoInternet.class);
	    activity.startActivity(intent);
	}

}
