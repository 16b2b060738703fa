/*
 * Closes the tour activity, opens MainActivity and records a HOME Open event labelled as coming
 * from the tour.
 */
package com.velravel.buyer;

import android.content.Intent;

class TourFinishRunnable implements Runnable {
	final TourDoneClickListener listener;

	TourFinishRunnable(TourDoneClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.finish();
		listener.activity.startActivity(new Intent(listener.activity.getApplicationContext(), MainActivity.class));
		listener.activity.sendEvent("HOME", "Open", "From Tour");
	}
}
