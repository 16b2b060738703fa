package com.velravel.home;

import android.os.Looper;
import android.widget.Toast;

import com.velravel.buyer.R;

/**
 * Shows the map error toast from a background thread; Looper.prepare is required before a Toast
 * can be made off the main thread, and loop keeps that thread alive so the toast can show.
 */
class MapErrorToast extends Thread {
	final ProductMapFragment mapFragment;
	MapErrorToast(ProductMapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}
	@Override
	public void run() {
		Looper.prepare();

		Toast toast = Toast.makeText(
				mapFragment.getActivity(),
				mapFragment.getText(R.string.map_problem),
				Toast.LENGTH_LONG);
		toast.show();
		
		Looper.loop();
	}
}
