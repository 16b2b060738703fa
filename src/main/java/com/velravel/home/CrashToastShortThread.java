package com.velravel.home;

import android.os.Looper;
import android.widget.Toast;

import com.velravel.buyer.R;

/**
 * Shows the short crash message from a separate looper thread during the 2 s UI sleep; the thread
 * keeps looping afterwards.
 */
class CrashToastShortThread extends Thread {
		final DownloadProductListTask task;

		CrashToastShortThread(DownloadProductListTask task) {
			this.task = task;
		}

		public void run() {
			Looper.prepare(); //Initialize Looper

			Toast.makeText(task.fragment.getActivity(), task.fragment.getText(R.string.crash_msg), Toast.LENGTH_SHORT).show();
			Looper.loop();

		}
	}
