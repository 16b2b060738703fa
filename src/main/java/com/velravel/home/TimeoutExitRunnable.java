/*
 * Second watchdog for the offer load: if the retried OfferResponseTask is still running when this
 * fires, it cancels the task, reports the timeout, shows an unexpected-problem toast and posts
 * ExitRunnable to close the app 4 s later. A task that has already finished ends the chain here.
 */
package com.velravel.home;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.velravel.buyer.R;

class TimeoutExitRunnable implements Runnable {

    final TimeoutRetryRunnable timeoutRunnable;

    private final OfferResponseTask task;

    TimeoutExitRunnable(TimeoutRetryRunnable timeoutRunnable, OfferResponseTask task) {
        this.timeoutRunnable = timeoutRunnable;
        this.task = task;
    }

    @Override
    public void run() {
        if (task.getStatus() == AsyncTask.Status.RUNNING) {

            task.cancel(true);
            new com.velravel.misc.ErrorReportTask(timeoutRunnable.fragment.getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE), "DownloadProductInfoOfferTask Timeout again, exiting now").execute();

            final Toast toast = Toast.makeText(timeoutRunnable.fragment.getActivity(), timeoutRunnable.fragment.getText(R.string.unexpected_problem), Toast.LENGTH_LONG);
            toast.show();

            // The delay lets the long toast be seen before ExitRunnable cancels it and ends the
            // process.
            new Handler().postDelayed(new ExitRunnable(this, toast), 4000);
        }
    }

}
