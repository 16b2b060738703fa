/*
 * Posted by the map fragment when no network is found. It finishes the hosting activity and opens
 * the no-internet screen.
 */
package com.velravel.home;

import android.content.Intent;

import com.velravel.buyer.NoInternet;

class NoInternetRedirect5 implements Runnable  {
	final ProductMapFragment mapFragment;
	NoInternetRedirect5(ProductMapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}
	@Override
	public void run() {
		mapFragment.getActivity().finish();
		Intent intent = new Intent(mapFragment.getActivity(), NoInternet.class);
		mapFragment.startActivity(intent);
	}
}
