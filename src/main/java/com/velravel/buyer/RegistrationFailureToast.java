/*
 * Shows the try-again message on its own looper thread when sending the registration to the server
 * fails.
 */
package com.velravel.buyer;

import android.os.Looper;
import android.widget.Toast;

class RegistrationFailureToast extends Thread {
	final SplashScreen screen;

	RegistrationFailureToast(SplashScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		Looper.prepare();
		Toast toast = Toast.makeText(screen.getApplicationContext(), screen.getText(R.string.msg_problem_try_again), Toast.LENGTH_SHORT);
		toast.show();
		Looper.loop();
	}
}
