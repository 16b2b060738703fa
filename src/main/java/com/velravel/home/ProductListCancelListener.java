/*
 * Cancels the running product-list download when its progress dialog is cancelled; the task then
 * ends in onCancelled.
 */
package com.velravel.home;

import android.content.DialogInterface;

class ProductListCancelListener implements DialogInterface.OnCancelListener {
		final DownloadProductListTask task;

		ProductListCancelListener(DownloadProductListTask task) {
			this.task = task;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			task.cancel(true);
		}
	}
