/*
 * Shows the crash_msg text as a long toast from its own thread. A Toast made off the main thread
 * needs a prepared Looper, so the thread prepares one, posts a LooperQuitRunnable to run 5000 ms
 * later, then runs the loop.
 */
package com.velravel.home;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velravel.buyer.R;

class LongCrashToastThread extends Thread {
	ProductInfoLoadTask productInfoLoadTask;

	LongCrashToastThread(ProductInfoLoadTask productInfoLoadTask) {
		this.productInfoLoadTask = productInfoLoadTask;
	}

	@Override
	public void run() {
		Looper.prepare(); // Initialize looper
		Toast.makeText(productInfoLoadTask.fragment.getActivity(),
				productInfoLoadTask.fragment.getText(R.string.crash_msg),
				Toast.LENGTH_LONG).show();
		new Handler().postDelayed(new LooperQuitRunnable(), 5000);
		Looper.loop(); // Blocks this thread until the looper quits

	}

}
