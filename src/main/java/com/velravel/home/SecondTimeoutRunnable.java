/*
 * Second watchdog, run twenty seconds after DownloadTimeoutRetry starts the retry load. If the
 * retry is still running, it is cancelled, an error report is filed and a long toast warns the
 * user. ExitAfterTimeoutRunnable is then scheduled four seconds later to close the app. If the
 * retry has finished, nothing happens.
 */
package com.velravel.home;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.velravel.buyer.R;
import com.velravel.misc.ErrorReportTask;

class SecondTimeoutRunnable implements Runnable {
	final DownloadTimeoutRetry retryRunnable;

	@SuppressWarnings("rawtypes")
	private final ProductInfoLoadTask task;

	@SuppressWarnings("rawtypes")
	SecondTimeoutRunnable(DownloadTimeoutRetry retryRunnable, ProductInfoLoadTask task) {
		this.retryRunnable = retryRunnable;
		this.task = task;
	}

	@Override
	public void run() {
		if (task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
			new ErrorReportTask(retryRunnable.fragment.getActivity().getSharedPreferences(
					"NegoPrefs", Context.MODE_PRIVATE), "DownloadProductInfoTask Timeout again, exiting now").execute((new Void[] {}));

			Toast toast = Toast.makeText(retryRunnable.fragment.getActivity(),
					retryRunnable.fragment.getText(R.string.unexpected_problem), Toast.LENGTH_LONG);
			toast.show();

			// The toast is passed along so the exit step can cancel it before finishing the
			// activity.
			new Handler().postDelayed(new ExitAfterTimeoutRunnable(SecondTimeoutRunnable.this, toast), 4000L);
		}
	}
}
