package com.velravel.home;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velravel.buyer.MyApplication;
import com.velravel.buyer.R;

/**
 * Shows the map error toast from a background thread; Looper.prepare is required before a Toast
 * can be made off the main thread, and loop keeps that thread alive so the toast can show; the
 * looper quits five seconds later and the thread ends.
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
				MyApplication.getContext(),
				MyApplication.getContext().getText(R.string.map_problem),
				Toast.LENGTH_LONG);
		toast.show();
		
		new Handler().postDelayed(new LooperQuitRunnable(), 5000);
		Looper.loop();
	}
}
