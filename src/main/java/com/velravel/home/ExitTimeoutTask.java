/*
 * Second-stage timeout, run 20 s after the retry. If the retried download is still running, it
 * cancels it, reports the timeout, shows a long error toast and schedules ToastExitTask to close
 * the app 4 s later.
 */
package com.velravel.home;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.velravel.buyer.R;
import com.velravel.misc.ErrorReportTask;

class ExitTimeoutTask implements Runnable{
	final RetryTimeoutTask retryTask;
	private final DownloadMyNegoListTask task;
	
	 ExitTimeoutTask(RetryTimeoutTask retryTask, DownloadMyNegoListTask task) {
		this.retryTask = retryTask;
		this.task = task;
	}
	
	public void run() {
		// A task that already finished or was cancelled makes this a no-op.
		if (task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
			new ErrorReportTask(retryTask.fragment.getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE), "DownloadMyNegoListTask Timeout again, exiting now").execute();
			Toast toast = Toast.makeText(retryTask.fragment.getActivity(), retryTask.fragment.getText(R.string.unexpected_problem), Toast.LENGTH_LONG);
			toast.show();
			new Handler().postDelayed(new ToastExitTask(this, toast), 4000);
		}
	}
}
