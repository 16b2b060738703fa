/*
 * Checks whether a category-info task is still running when this fires. If it is, this cancels the
 * task, sends an error report, shows the unexpected-problem toast and schedules
 * CategoryInfoExitRunnable for 4 s later.
 */
package com.velravel.home;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.velravel.buyer.R;
import com.velravel.misc.ErrorReportTask;

class CategoryInfoTimeoutRunnable implements Runnable {
    final CategoryTimeoutRunnable retryRunnable;
    private final CategoryInfoTask task;

    CategoryInfoTimeoutRunnable(CategoryTimeoutRunnable retryRunnable, CategoryInfoTask task) {
        this.retryRunnable = retryRunnable;
        this.task = task;
    }

    @Override
    public void run() {
        // If the task has already finished or been cancelled, this does nothing and the app keeps
        // running.
        if (task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
            (new ErrorReportTask(retryRunnable.fragment.getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE), "DownloadCategoryInfoTask Timeout again, exiting now")).execute();

            final Toast toast = Toast.makeText(retryRunnable.fragment.getActivity(), retryRunnable.fragment.getText(R.string.unexpected_problem), Toast.LENGTH_LONG);
            toast.show();
            new Handler().postDelayed(new CategoryInfoExitRunnable(this, toast), 4000);
        }
    }
}
