/*
 * First watchdog for the offer load, posted 10 s after onCreateView starts OfferResponseTask: if
 * that task is still running, it cancels it, starts one replacement, reports the timeout and hands
 * the replacement to TimeoutExitRunnable 20 s later.
 */
package com.velravel.home;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

class TimeoutRetryRunnable implements Runnable {

    final OfferAcceptedFragment fragment;

    private final OfferResponseTask task;

    TimeoutRetryRunnable(OfferAcceptedFragment fragment, OfferResponseTask task) {
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public void run() {
        if (task.getStatus() == AsyncTask.Status.RUNNING) {

            Log.d(fragment.logTag, "DownloadProductInfoOfferTask TIMEOUT Retry");
            task.cancel(true);
            // Marks the fragment so a later onCreateView does not post another retry watchdog.
            fragment.retried = true;

            OfferResponseTask offerResponseTask = new OfferResponseTask(fragment, fragment.rootView, fragment.getActivity().getApplicationContext());
            offerResponseTask.execute();
            new com.velravel.misc.ErrorReportTask(fragment.getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE), "DownloadProductInfoOfferTask Timeout").execute();

            new Handler().postDelayed(new TimeoutExitRunnable(this, offerResponseTask), 20000);
        }
    }

}
