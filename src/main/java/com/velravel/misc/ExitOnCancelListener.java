/*
 * Exits the application through AppUtils.exitApplication when the dialog it is registered on gets
 * cancelled, using the context given at construction.
 */
package com.velravel.misc;

import android.content.Context;
import android.content.DialogInterface;

class ExitOnCancelListener implements DialogInterface.OnCancelListener {
	private final Context context;

	ExitOnCancelListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		AppUtils.exitApplication(context);
	}
}
