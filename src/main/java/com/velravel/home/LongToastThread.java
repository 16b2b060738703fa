package com.velravel.home;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velravel.buyer.R;

/**
 * Shows a long crash toast from a worker thread; Looper.prepare is required before making a Toast
 * there, and loop keeps the thread alive until its looper quits 5 s after the toast.
 */
class LongToastThread extends Thread {
	final DownloadMyNegoListTask task;

	LongToastThread(DownloadMyNegoListTask task) {
		this.task = task;
	}

	public void run() {
		Looper.prepare();
		Toast.makeText(this.task.fragment.getActivity(),
						this.task.fragment.getText(R.string.crash_msg), Toast.LENGTH_LONG).show();
		new Handler().postDelayed(new LooperQuitRunnable(), 5000);
		Looper.loop();
	}
}
