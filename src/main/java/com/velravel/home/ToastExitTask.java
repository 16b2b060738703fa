/*
 * Last step of the timeout chain: it hides the toast, finishes the activity and ends the process
 * with exit status 2.
 */
package com.velravel.home;

import android.widget.Toast;

class ToastExitTask implements Runnable{
	final ExitTimeoutTask timeoutTask;
	private final Toast toast;
	
	 ToastExitTask(ExitTimeoutTask timeoutTask, Toast toast) {
		this.timeoutTask = timeoutTask;
		this.toast = toast;
	}
	
	public void run() {
		toast.cancel();
		timeoutTask.retryTask.fragment.getActivity().finish();
		System.exit(2);
	}
}
