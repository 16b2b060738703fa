/*
 * Shows the connectivity-problem message on its own looper thread after a profile parse error,
 * reaching the context through the task's screen; loop keeps the thread serving the toast.
 */
package com.velravel.buyer;

import android.os.Looper;
import android.widget.Toast;

class ProfileErrorToast extends Thread {
	final CustomerProfileTask task;

	ProfileErrorToast(CustomerProfileTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		Looper.prepare();
		Toast toast = Toast.makeText(task.screen.getApplicationContext(), 
				task.screen.getText(R.string.msg_connectivity_problem_try_again), Toast.LENGTH_SHORT);
		toast.show();
		Looper.loop();
	}

};
