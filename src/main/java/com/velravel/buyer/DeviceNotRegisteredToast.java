/*
 * Shows the hang-on message from a background thread, reaching the context through the task's
 * screen.
 */
package com.velravel.buyer;

import android.os.Looper;
import android.widget.Toast;

class DeviceNotRegisteredToast extends Thread {
	final CustomerProfileTask task;

	DeviceNotRegisteredToast(CustomerProfileTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// Looper.prepare gives this thread the message queue Toast needs; loop then blocks to run
		// it.
		Looper.prepare();
		Toast toast = Toast.makeText(task.screen.getApplicationContext(), 
				task.screen.getText(R.string.msg_hang_on_try_again), Toast.LENGTH_SHORT);
		toast.show();
		Looper.loop();
	}

};
