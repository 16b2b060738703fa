package com.velravel.home;

import android.os.Looper;
import android.widget.Toast;

import com.velravel.buyer.R;

/**
 * Shows the crash message from its own looper thread, so it still appears while the UI thread
 * sleeps. Looper.loop never returns, so the thread lives on.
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
			Looper.loop();

		}
	}
