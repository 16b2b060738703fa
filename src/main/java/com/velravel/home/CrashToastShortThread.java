package com.velravel.home;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velravel.buyer.R;

/**
 * Shows the short crash message from a separate looper thread; the thread ends when its looper
 * quits 5 s after the toast.
 */
class CrashToastShortThread extends Thread {
		final DownloadProductListTask task;

		CrashToastShortThread(DownloadProductListTask task) {
			this.task = task;
		}

		public void run() {
			Looper.prepare(); //Initialize Looper

			Toast.makeText(task.fragment.getActivity(), task.fragment.getText(R.string.crash_msg), Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new LooperQuitRunnable(), 5000);
			Looper.loop();

		}
	}
