package com.velravel.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velravel.buyer.MainActivity;
import com.velravel.buyer.SplashScreen;

/**
 * App-wide actions behind the dialog buttons: leave the app, or start it again.
 */
public class AppUtils {

	private AppUtils() {
	}

	/**
	 * Closes the screen the dialog belongs to, then ends the process with status 2, as the other
	 * exit paths of the app do.
	 */
	public static void exitApplication(Context context) {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		// finish only asks for the screen to close, so the process may end before that screen's
		// normal teardown.
		System.exit(2);
	}

	/**
	 * Closes the current screen and opens either the splash screen or the main screen again, the
	 * same choice the no-connection screen's retry makes.
	 */
	public static void retry(Context context, boolean showSplashScreen) {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		Intent intent = new Intent(context.getApplicationContext(),
				showSplashScreen ? SplashScreen.class : MainActivity.class);
		// NEW_TASK is needed because the start may come from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
