/*
 * Watchdog posted 10 s after the first load. If that download is still running, it cancels it,
 * marks the fragment as retried, starts a fresh non-silent download, reports the timeout and
 * schedules ExitTimeoutTask for the new task 20 s later.
 */
package com.velravel.home;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.velravel.misc.ErrorReportTask;

class RetryTimeoutTask implements Runnable{
	final MyNegoListFragment fragment;
	private final DownloadMyNegoListTask task;
	
	RetryTimeoutTask(MyNegoListFragment fragment, DownloadMyNegoListTask task) {
		this.fragment = fragment;
		this.task = task;
	}
	
	public void run() {
		if (task.getStatus() == AsyncTask.Status.RUNNING) {
			Log.d(fragment.tag, "DownloadMyNegoListTask TIMEOUT Retry");
			task.cancel(true);
			fragment. retried = true;
			DownloadMyNegoListTask downloadTask = new DownloadMyNegoListTask(fragment, false);
			downloadTask.execute();
			new ErrorReportTask(fragment.getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE), "DownloadMyNegoListTask Timeout").execute();
			new Handler().postDelayed(new ExitTimeoutTask(this, downloadTask), 20000);
		}
	}
}
