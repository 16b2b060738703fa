package com.velravel.home;

import android.os.Looper;

/**
 * Quits the looper of the thread that creates it, so a toast thread's Looper.loop returns and the
 * thread ends once its toast has been shown.
 */
class LooperQuitRunnable implements Runnable {
	/**
	 * This is captured at construction, so the object must be created on the toast thread after
	 * Looper.prepare.
	 */
	final Looper looper = Looper.myLooper();

	@Override
	public void run() {
		looper.quit();
	}
}
