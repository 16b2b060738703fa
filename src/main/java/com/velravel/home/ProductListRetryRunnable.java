/*
 * Runs 10 s after the first download starts. If that task is still running, this cancels it, marks
 * the fragment as timed out, starts a fresh download and files an error report. It then schedules
 * ProductListTimeoutRunnable to check the retry 20 s later.
 */
package com.velravel.home;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.velravel.misc.ErrorReportTask;

class ProductListRetryRunnable implements Runnable {

    final ProductListFragment fragment;
    private final DownloadProductListTask productListTask;

    ProductListRetryRunnable(ProductListFragment fragment, DownloadProductListTask productListTask) {
        this.fragment = fragment;
        this.productListTask = productListTask;
    }

    @Override
    public void run() {
        // If the task has already finished or been cancelled, this does nothing.
        if (productListTask.getStatus() == AsyncTask.Status.RUNNING) {
            Log.d(fragment.TAG, "DownloadProductListTask TIMEOUT Retry");
            productListTask.cancel(true);
			fragment.timedOut = true;

            DownloadProductListTask retryTask = new DownloadProductListTask(fragment);
            retryTask.execute();

            (new ErrorReportTask(fragment.getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE), "DownloadProductListTask Timeout")).execute();

            new Handler().postDelayed(new ProductListTimeoutRunnable(this, retryTask), 20000);
        }
    }
}
