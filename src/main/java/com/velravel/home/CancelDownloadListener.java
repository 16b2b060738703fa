/*
 * Cancelling the download's progress dialog cancels its task with interruption, so onCancelled
 * runs instead of onPostExecute.
 */
package com.velravel.home;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnCancelListener
{
	final DownloadMyNegoListTask task;
	
	 CancelDownloadListener(DownloadMyNegoListTask task) {
		this.task = task;
	}
	
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
