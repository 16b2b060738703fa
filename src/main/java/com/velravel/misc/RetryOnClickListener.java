/*
 * Calls AppUtils.retry with the stored context and true when any dialog button is clicked; the
 * button index is ignored.
 */
package com.velravel.misc;

import android.content.Context;
import android.content.DialogInterface;

class RetryOnClickListener implements DialogInterface.OnClickListener {
	private final Context context;

	RetryOnClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		AppUtils.retry(context, true);
	}
}
