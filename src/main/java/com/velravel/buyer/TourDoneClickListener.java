/*
 * On a click in the tour activity, waits 50 ms on the UI thread's handler, then runs
 * TourFinishRunnable to leave the tour.
 */
package com.velravel.buyer;

import android.os.Handler;
import android.view.View;

class TourDoneClickListener implements View.OnClickListener {
	final HowItWorksPagerActivity activity;

	TourDoneClickListener(HowItWorksPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Handler handler = new Handler();
		handler.postDelayed(new TourFinishRunnable(this), 50);
	}
}
