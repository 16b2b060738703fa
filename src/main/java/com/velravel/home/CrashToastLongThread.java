package com.velravel.home;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velravel.buyer.R;

/**
 * Shows the crash message from its own looper thread. Looper.loop returns when the looper quits
 * 5 s after the toast, and the thread ends.
 */
class CrashToastLongThread extends Thread {
		final DownloadProductListTask task;

		CrashToastLongThread(DownloadProductListTask task) {
			this.task = task;
		}

		public void run() {
			Looper.prepare(); //Initialize Looper

			//Display a toast message.
			Toast.makeText(task.fragment.getActivity(), task.fragment.getText(R.string.crash_msg), Toast.LENGTH_LONG).show();
			new Handler().postDelayed(new LooperQuitRunnable(), 5000);
			Looper.loop();

		}
	}
