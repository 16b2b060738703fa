/*
 * Final step of the category-info timeout chain: cancels the warning toast, finishes the hosting
 * activity reached through the timeout runnable, then ends the process.
 */
package com.velravel.home;

import android.widget.Toast;

class CategoryInfoExitRunnable implements Runnable {
    final CategoryInfoTimeoutRunnable timeoutRunnable;
    private final Toast toast;

    CategoryInfoExitRunnable(CategoryInfoTimeoutRunnable timeoutRunnable, Toast toast) {
        this.timeoutRunnable = timeoutRunnable;
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.cancel();
        timeoutRunnable.retryRunnable.fragment.getActivity().finish();
        System.exit(2);
    }
}
