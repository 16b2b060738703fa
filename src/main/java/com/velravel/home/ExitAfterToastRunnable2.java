/*
 * Runs 4000 ms after the server-error toast in CategoryInfoTask. It cancels the toast, finishes
 * the hosting activity, then terminates the process with status 2.
 */
package com.velravel.home;

import android.widget.Toast;

class ExitAfterToastRunnable2 implements Runnable {

    final CategoryInfoTask task;

    private final Toast toast;

    ExitAfterToastRunnable2(CategoryInfoTask task, Toast toast) {
        this.task = task;
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.cancel();
        task.fragment.getActivity().finish();
        System.exit(2);
    }
}
