/*
 * Second and last timeout check for the product list. If the retry download is still running after
 * 20 s, it is cancelled, an error report is sent and the unexpected-problem toast is shown.
 * ProductListExitRunnable then ends the app 4 s later.
 */
package com.velravel.home;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.velravel.buyer.R;
import com.velravel.misc.ErrorReportTask;

class ProductListTimeoutRunnable implements Runnable {
    final ProductListRetryRunnable retryRunnable;
    private final DownloadProductListTask retryTask;

    ProductListTimeoutRunnable(ProductListRetryRunnable retryRunnable, DownloadProductListTask retryTask) {
        this.retryRunnable = retryRunnable;
        this.retryTask = retryTask;
    }

    @Override
    public void run() {
        if (retryTask.getStatus() == AsyncTask.Status.RUNNING) {
            retryTask.cancel(true);
            (new ErrorReportTask(retryRunnable.fragment.getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE), "DownloadProductListTask Timeout again, exiting now")).execute();

            final Toast toast = Toast.makeText(retryRunnable.fragment.getActivity(), retryRunnable.fragment.getText(R.string.unexpected_problem), Toast.LENGTH_LONG);
            toast.show();
            // The 4 s delay gives the long toast time to be seen before the process exits.
            new Handler().postDelayed(new ProductListExitRunnable(this, toast), 4000);
        }
    }
}
