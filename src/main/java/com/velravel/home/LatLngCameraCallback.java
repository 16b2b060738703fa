/*
 * Camera-animation callback used when the map centers on the sellers' average position; finishing
 * and cancelling both do nothing.
 */
package com.velravel.home;

import com.google.android.gms.maps.GoogleMap.CancelableCallback;

class LatLngCameraCallback implements CancelableCallback {
	@SuppressWarnings("unused")
	final ProductMapFragment mapFragment;
	LatLngCameraCallback(ProductMapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}
	@Override
	public void onFinish() {
	}
	@Override
	public void onCancel() {
	}
}
