/*
 * First watchdog for the product info load, posted by ProductInfoFragment ten seconds after it
 * starts a ProductInfoLoadTask. If that task is still running, it is cancelled, the fragment is
 * marked as retried, a fresh load starts and an error report is filed. SecondTimeoutRunnable is
 * then scheduled to check the new task twenty seconds later.
 */
package com.velravel.home;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.velravel.misc.ErrorReportTask;

class DownloadTimeoutRetry implements Runnable {
	final ProductInfoFragment fragment;

	@SuppressWarnings("rawtypes")
	private final ProductInfoLoadTask task;

	@SuppressWarnings("rawtypes")
	DownloadTimeoutRetry(ProductInfoFragment fragment, ProductInfoLoadTask task) {
		this.fragment = fragment;
		this.task = task;
	}

	@Override
	public void run() {
		if (task.getStatus() == AsyncTask.Status.RUNNING) {
			Log.d(fragment.tag, "DownloadProductInfoTask TIMEOUT Retry");
			task.cancel(true);
			// onCreateView posts this watchdog only while retried is false, so a recreated view
			// does not start a second timeout chain.
			fragment.retried = true;

			final ProductInfoLoadTask retryTask = new ProductInfoLoadTask(fragment);
			retryTask.execute((new Void[] {}));

			new ErrorReportTask(fragment.getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE),
					"DownloadProductInfoTask Timeout").execute((new Void[] {}));

			new Handler().postDelayed(new SecondTimeoutRunnable(DownloadTimeoutRetry.this, retryTask), 20000L);
		}
	}
}
