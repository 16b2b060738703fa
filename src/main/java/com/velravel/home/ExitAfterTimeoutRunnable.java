/*
 * Final step of the load timeout chain: it cancels the warning toast from SecondTimeoutRunnable,
 * finishes the product activity and ends the process with exit status 2.
 */
package com.velravel.home;

import android.widget.Toast;

class ExitAfterTimeoutRunnable implements Runnable {
	final SecondTimeoutRunnable timeoutRunnable;

	private final Toast exitToast;

	ExitAfterTimeoutRunnable(SecondTimeoutRunnable timeoutRunnable, Toast toast) {
		this.timeoutRunnable = timeoutRunnable;
		this.exitToast = toast;
	}

	@Override
	public void run() {
		exitToast.cancel();
		timeoutRunnable.retryRunnable.fragment.getActivity().finish();
		System.exit(2);
	}
}
