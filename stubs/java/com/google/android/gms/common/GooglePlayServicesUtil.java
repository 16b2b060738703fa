// Stand-in for Google Play Services' GooglePlayServicesUtil: this stand-in always provides the
// services, so the check reports SUCCESS; the error dialog is a plain AlertDialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/** Missing, outdated or disabled services are the errors a user can fix. */
	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING
				|| errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| errorCode == ConnectionResult.SERVICE_DISABLED;
	}

	/** The request code is unused: no services screen exists to start for a result. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		// SUCCESS also gets a dialog here; the library gives null for it.
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services are not available (error " + errorCode + ").")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
