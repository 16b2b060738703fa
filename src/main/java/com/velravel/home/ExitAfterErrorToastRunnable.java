/*
 * Runs after the failed-response toast in HomeInfoLoadTask has been shown. It cancels the toast,
 * finishes the fragment's activity and then ends the process with exit status 2.
 */
package com.velravel.home;

import android.widget.Toast;

class ExitAfterErrorToastRunnable implements Runnable {

    final HomeInfoLoadTask owner;
    private final Toast toast;

    ExitAfterErrorToastRunnable(HomeInfoLoadTask owner, Toast toast) {
        this.owner = owner;
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.cancel();
        owner.owner.getActivity().finish();
        System.exit(2);
    }
}
