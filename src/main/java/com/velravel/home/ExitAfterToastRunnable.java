/*
 * Posted by HomeInfoLoadTask when the response body cannot be parsed as JSON. It cancels the error
 * toast, finishes the fragment's activity, then ends the process with status 2.
 */
package com.velravel.home;

import android.widget.Toast;

class ExitAfterToastRunnable implements Runnable {
    private final Toast toast;
    final HomeInfoLoadTask owner;

    ExitAfterToastRunnable(HomeInfoLoadTask owner, Toast toast) {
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
