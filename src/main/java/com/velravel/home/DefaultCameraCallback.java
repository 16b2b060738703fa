/*
 * Camera-animation callback used when the map centers on the fixed default location; it ignores
 * both finishing and cancelling.
 */
package com.velravel.home;

import com.google.android.gms.maps.GoogleMap.CancelableCallback;

class DefaultCameraCallback implements CancelableCallback {
	final ProductMapFragment mapFragment;
	DefaultCameraCallback(ProductMapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}
	@Override
	public void onFinish() {
	}
	@Override
	public void onCancel() {
	}
}
