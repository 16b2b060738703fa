/*
 * Watchdog for a category load: if the given CategoryInfoTask is still running when this fires, it
 * cancels that task, tells the user, reports the timeout and starts a fresh task, which a further
 * runnable checks 20 s later. A task that has already finished leaves nothing to do.
 */
package com.velravel.home;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.Toast;

class CategoryTimeoutRunnable implements Runnable {

    final CategoryFragment fragment;
    private final CategoryInfoTask task;
    private final ViewGroup container;

    CategoryTimeoutRunnable(CategoryFragment fragment, CategoryInfoTask task, ViewGroup container) {
        this.fragment = fragment;
        this.task = task;
        this.container = container;
    }

    @Override
    public void run() {
        if (task.getStatus() == AsyncTask.Status.RUNNING) {

            Toast.makeText(fragment.getActivity(), "TIME OUT", Toast.LENGTH_LONG).show();
            task.cancel(true);

            fragment.categoryLoaded = true;
            CategoryInfoTask categoryInfoTask = new CategoryInfoTask(fragment, this.container, fragment.rootView);
            categoryInfoTask.execute();

            new com.velravel.misc.ErrorReportTask(fragment.getActivity().getSharedPreferences("NegoPrefs", Context.MODE_PRIVATE), "DownloadCategoryInfoTask Timeout").execute();

            // The next watchdog gets this runnable and the new task, so it checks the retry rather
            // than the cancelled one.
            new Handler().postDelayed(new CategoryInfoTimeoutRunnable(this, categoryInfoTask), 20000);
        }
    }

}
