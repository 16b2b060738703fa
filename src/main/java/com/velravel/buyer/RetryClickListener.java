/*
 * Retry button handler for the no-connection screen. It checks the active network and, only when
 * one is connected or connecting, posts a RetryRunnable that closes this screen and relaunches the
 * app.
 */
package com.velravel.buyer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;

/**
 * Handles retry connection button click
 * 
 */
class RetryClickListener implements View.OnClickListener {
	
	final NoInternet activity;
	
	RetryClickListener(NoInternet activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Check the network status
		ConnectivityManager cm = (ConnectivityManager) activity
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so the null check must come
		// before the state check.
		boolean isConnected = info != null && info.isConnectedOrConnecting();
		if (isConnected) {
			Handler delayHandler = new Handler();
			RetryRunnable retry = new RetryRunnable(this);
			delayHandler.post(retry);
		}
	}
}
